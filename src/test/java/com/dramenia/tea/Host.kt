package com.dramenia.tea

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.Backend
import com.dramenia.baselib.ext.Md5
import com.dramenia.baselib.model.UserInfo
import com.dramenia.tea.api.RetrofitFactory
import com.dramenia.tea.api.UserInfoApi
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant

/**
 * The host's part of a phone, for tests and the start command: the backend stand-in, time passing on the
 * main looper while the app's network threads work, and activities the app starts being created.
 */
object Host {
    init {
        Backend.start()
    }

    /** Lets time pass (main looper and clock) until [done] holds or [ms] of real time ran out. */
    fun runUntil(ms: Long = 5000, done: () -> Boolean = { false }): Boolean {
        // Instant reads the real clock; System.currentTimeMillis may be Robolectric's looper clock here.
        val end = Instant.now().plusMillis(ms)
        while (Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /** A registered user, logged in through the app's own API and stored as the app stores it. */
    fun login(phone: String = "13800001111", password: String = "123456"): UserInfo {
        Backend.addUser(phone, password)
        val user = RetrofitFactory.instance.create(UserInfoApi::class.java).login(phone, password.Md5())
                .toBlocking().first().data
        user.save()
        return user
    }

    /** Creates the launcher activity, as the phone's launcher does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(main, 0)[0].activityInfo.name
        return start(main.setClassName(app, name))!!
    }

    /** The next activity intent the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Creates and resumes the activity that [intent] names, when it is one of this app's (or a stand-in's). */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent?): Activity? {
        val name = intent?.component?.className ?: return null
        val cls = Class.forName(name) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Follows the activities the app starts for [ms], and returns the one on top. */
    fun follow(from: Activity, ms: Long = 6000): Activity {
        var top = from
        runUntil(ms) {
            nextStarted()?.let { start(it)?.let { a -> top = a } }
            false
        }
        return top
    }
}
