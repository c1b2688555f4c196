/*
 * Keeps the logged-in user as UserInfo rows in the LitePal database and reads every value back
 * from there on demand. Each property access runs a fresh query through user, which takes the
 * first stored row, and falls back to an empty string or 0 when no row exists. Saving is
 * asynchronous with a callback, and clearing deletes all rows and logs out of Unicorn.
 */
package com.dramenia.baselib.utils

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.chaychan.baselib.R
import com.dramenia.baselib.model.UserInfo
import com.qiyukf.unicorn.api.Unicorn

import org.jetbrains.anko.toast
import org.litepal.LitePal
import org.litepal.crud.callback.SaveCallback

object UserCache {


    val token: String?
        get() {
            user?.let {
                return it.token
            }
            return ""
        }


    fun save(user: UserInfo, callback: SaveCallback) {
        // saveAsync returns at once and the callback reports the outcome, so reads of user made
        // before it fires can still see the old state.
        user.saveAsync().listen(callback)
    }


    fun clear() {
        // Every UserInfo row is deleted, not just one, which is what makes user return null
        // afterwards.
        LitePal.deleteAll(UserInfo::class.java)
        Unicorn.logout()
    }

    fun logout() {
        clear()
    }

    val user: UserInfo?
        get() {
            // Runs a query on every access; if several rows are stored, the first one returned is
            // used.
            val list = LitePal.where().find(UserInfo::class.java)
            if (list != null && list.isNotEmpty()) {
                return list[0]
            }
            return null
        }

    /**
     * 0 stands for no stored user, so stringUserId then yields "0".
     */
    val id: Int
        get() {
            user?.let {
                return it.uid
            }
            return 0
        }

    val stringUserId: String
        get() = id.toString()


    val phone: String?
        get() {
            val user = user
            return if (user != null) {
                user.phone
            } else {
                ""
            }
        }

    val name: String?
        get() {
            val user = user
            // A stored user whose name is null or empty also yields the empty string.
            return if (user != null && !user.name.isNullOrEmpty()) {
                user.name
            } else {
                ""
            }
        }

    fun loginOutDate(context: Context) {
        context.toast(R.string.login_out_date)
        ARouter.getInstance().build("/App/main").navigation(context)
    }
}
