package com.dramenia.tea

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Not a test (its name escapes surefire's patterns): starts the app from its launcher under Robolectric,
 * lets time pass so the splash leads on, and prints the screen on top. Run: see README.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
open class LaunchApp {
    @Test
    fun launch() {
        val top = Host.follow(Host.launch(), 8000)
        println("activity on top: " + top.javaClass.name)
        fun texts(v: View): List<String> = when {
            v.visibility != View.VISIBLE -> emptyList()
            v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        println("texts: " + texts(top.window.decorView))
        if (javaClass != LaunchApp::class.java) Screenshots.write(top, File("target/screenshots/launch.png"))
    }
}
