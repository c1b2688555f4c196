/*
 * Feeds a GridView of keys from a list of maps, reading each key's label from its name entry and
 * drawing positions 9 and 11 as grey special keys.
 */
package com.dramenia.baselib.widget.pay

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.chaychan.baselib.R

/** Twelve keys: 1-9, blank, 0, delete (position 11 shows the delete icon). */
class KeyBoardAdapter(private val context: Context, private val valueList: List<Map<String, String>>) : BaseAdapter() {

    override fun getCount(): Int = valueList.size

    override fun getItem(position: Int): Any = valueList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Reuses convertView when given. Because views are recycled, every call resets the label, the
     * delete icon and the background, so nothing from another position carries over.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_virtual_keyboard, parent, false)
        // A map without a name entry leaves the key's label blank.
        view.findViewById<TextView>(R.id.btn_keys)!!.text = valueList[position]["name"]
        view.findViewById<View>(R.id.img_delete)!!.visibility = if (position == 11) View.VISIBLE else View.GONE
        view.setBackgroundColor(if (position == 9 || position == 11) Color.parseColor("#E0E0E0") else Color.WHITE)
        return view
    }
}
