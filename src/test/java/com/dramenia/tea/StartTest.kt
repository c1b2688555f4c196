/*
 * Follows the app from its launcher under Robolectric. The splash stores the server settings, then
 * leads to GuideActivity the first time, or to MainActivity once the guide flag is saved. When the
 * Backend's version is newer, it holds on an update dialog instead. MainActivity's two tabs and
 * its two-press back exit are checked as well.
 */
package com.dramenia.tea

import android.content.DialogInterface
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import backend.Backend
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.tea.ui.activity.GuideActivity
import com.dramenia.tea.ui.activity.MainActivity
import com.qmuiteam.qmui.widget.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.support.v7.app.AlertDialog
import org.robolectric.shadows.ShadowDialog

/** App start, guide, main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstStartStoresServerSettingsAndShowsGuide() {
        // Four seconds of following started activities is enough for the splash to hand over.
        val top = Host.follow(Host.launch(), 4000)
        assertTrue(top is GuideActivity)
        // The splash stores the server's hot-line numbers and score limits in preferences before
        // the guide appears.
        assertEquals("400-800-1234", PreUtils.getString("COMPLAINT_PHONE", ""))
        assertEquals("400-800-5678", PreUtils.getString("CONSULTING_PHONE", ""))
        assertEquals("550", PreUtils.getString("MIN_ZHIMA_SORC", ""))
        assertEquals("900", PreUtils.getString("MAX_ZHIMA_SORC", ""))
    }

    @Test
    fun newerServerVersionOffersUpdateInsteadOfEntering() {
        Backend.serverVersion = "2.1" // newer than 2.0.5 by its parts, though fewer digits
        try {
            val splash = Host.launch()
            assertTrue(Host.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            // While the update dialog is up, the splash holds: 3.5 s later it still has started
            // nothing.
            Host.runUntil(3500)
            assertEquals(null, Host.nextStarted())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Host.runUntil(200)
            val view = Host.nextStarted()!!
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("https://www.app.example/download/app.apk", view.dataString)
            // Accepting opens the download URL in a browser and ends the splash.
            assertTrue(splash.isFinishing)
        } finally {
            Backend.serverVersion = BuildConfig.VERSION_NAME
        }
    }

    @Test
    fun guideEntersMainFromItsLastPageOnlyAndIsNotShownAgain() {
        val guide = Host.follow(Host.launch(), 4000)
        val pager = guide.findViewById<ViewPager>(R.id.vp_content)
        // The guide has four pages, and its enter button is hidden on the first.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(View.GONE, guide.findViewById<Button>(R.id.btn_enter).visibility)
        pager.currentItem = 3
        Host.runUntil(200)
        // The pager may hold several inflated pages, so the test takes the single visible enter
        // button, on the last page.
        val enter = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<Button>(R.id.btn_enter) }
                .single { it.visibility == View.VISIBLE }
        enter.performClick()
        // Entering saves the flag, which is why the second launch goes straight to MainActivity.
        assertTrue(PreUtils.getBoolean("isGuidePageShowed", false))
        assertEquals(MainActivity::class.java.name, Host.nextStarted()!!.component!!.className)
        assertTrue(guide.isFinishing)

        val next = Host.follow(Host.launch(), 4000)
        assertTrue(next is MainActivity)
    }

    @Test
    fun mainHasHomeAndMineTabsAndExitsOnSecondBackWithinTwoSeconds() {
        PreUtils.putBoolean("isGuidePageShowed", true)
        val main = Host.follow(Host.launch(), 4000) as MainActivity
        assertEquals(2, main.findViewById<QMUITabSegment>(R.id.mTabSegment).childCount)
        main.findViewById<ViewPager>(R.id.mPager).currentItem = 1
        Host.runUntil(300)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mTvLogin).visibility)
        // The looper clock does not move between the two presses, so both fall inside the
        // two-second window: the first leaves the screen open, the second finishes it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
