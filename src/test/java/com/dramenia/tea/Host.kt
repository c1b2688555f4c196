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
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

/**
 * The host's part of a phone, for tests and the start command: the backend stand-in, time passing on the
 * main looper, and activities the app starts being created.
 */
object Host {
    init {
        Backend.start()
        // The app's requests (its io scheduler) run on the thread that makes them, so their answers are on the
        // main looper before its clock moves on, however fast the machine is.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
    }

    /**
     * Moves the main looper's clock on in 50 ms steps, running what falls due, until [done] holds: by [ms] when
     * nothing is waited for, else for as long as [ms] of both that clock and real time, for the app's other threads.
     */
    fun runUntil(ms: Long = 5000, done: (() -> Boolean)? = null): Boolean {
        // Instant reads the real clock; System.currentTimeMillis may be Robolectric's looper clock here.
        val end = Instant.now().plusMillis(ms)
        var steps = ms / 50
        while (steps-- > 0 || done != null && Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done?.invoke() == true) return true
            Thread.sleep(10)
        }
        return false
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
        repeat((ms / 50).toInt()) {
            runUntil(50)
            nextStarted()?.let { start(it)?.let { a -> top = a } }
        }
        return top
    }
}
