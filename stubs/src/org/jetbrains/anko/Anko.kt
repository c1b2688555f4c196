// Stand-in for the Anko library (not served by Maven Central): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

// Nullable receivers: the app also calls these on a support Fragment's @Nullable activity.
fun Context?.toast(message: CharSequence): Toast? =
        this?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() } }

fun Context?.toast(message: Int): Toast? =
        this?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).apply { show() } }

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(AnkoInternals.createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)
