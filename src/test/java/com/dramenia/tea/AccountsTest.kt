package com.dramenia.tea

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.support.v4.view.ViewPager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import backend.Backend
import com.dramenia.baselib.common.BaseWebActivity
import com.dramenia.baselib.common.mvp.BaseMVPActivityWithTop
import com.dramenia.baselib.utils.PreUtils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.api.ApiConstant
import com.dramenia.tea.ui.activity.ForgetPwdActivity
import com.dramenia.tea.ui.activity.H5WebActivity
import com.dramenia.tea.ui.activity.LoginActivity
import com.dramenia.tea.ui.activity.MainActivity
import com.dramenia.tea.ui.activity.RegisterActivity
import com.dramenia.tea.ui.activity.SettingActivity
import com.dramenia.tea.widget.VerifyCodeButton
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Login, register, forget password, settings, session expiry; and the presenters' input rules. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private fun str(id: Int) = app.getString(id)
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick().also { Host.runUntil(200) }
    private fun Activity.tapSpan(id: Int) {
        val tv = findViewById<TextView>(id)
        (tv.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(tv) }
        Host.runUntil(200)
    }
    private fun <T : Activity> open(cls: Class<T>): T = cls.cast(Host.start(Intent(app, cls)))
    private fun started(cls: Class<*>): Intent = Host.nextStarted()!!.also { assertEquals(cls.name, it.component?.className) }

    /** Waits for the screen's picture captcha and types the text the backend drew for its session. */
    private fun typeCaptcha(a: BaseMVPActivityWithTop<*>) {
        val iv = a.findViewById<ImageView>(R.id.mIvCode)
        assertTrue(Host.runUntil { iv.drawable != null })
        val ss = a.mPresenter.javaClass.getDeclaredField("session").apply { isAccessible = true }.get(a.mPresenter) as String
        a.type(R.id.mEtPicCode, Backend.captchaFor(ss)!!)
    }

    private fun launchMine(): MainActivity {
        PreUtils.putBoolean("isGuidePageShowed", true)
        val main = Host.follow(Host.launch(), 4000) as MainActivity
        main.findViewById<ViewPager>(R.id.mPager).currentItem = 1
        Host.runUntil(500)
        return main
    }

    @Test
    fun loginFromMineStoresUserWithEncryptedTokenAndOpensMain() {
        Backend.addUser("13700000001", "pass123")
        Backend.setPayPassword("13700000001", "246810")
        launchMine().tap(R.id.mTvLogin)
        val login = Host.start(started(LoginActivity::class.java))!!
        login.type(R.id.mEtPhone, "13700000001")
        login.type(R.id.mEtPassword, "pass123")
        login.tap(R.id.mBtnLogin)
        assertTrue(Host.runUntil { UserCache.user != null })
        assertEquals("13700000001", UserCache.phone)
        val token = UserCache.token!!
        assertTrue(token.isNotEmpty())
        SQLiteDatabase.openDatabase(app.getDatabasePath("litepal.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("select token, pay_password from userinfo", null).use { c ->
                assertTrue(c.moveToFirst())
                assertNotEquals(token, c.getString(0))
                assertNotEquals(UserCache.user!!.pay_password!!, c.getString(1))
            }
        }
        assertTrue(Host.runUntil { login.isFinishing }) // after the saved user's callback and its 1 s tip
        val main = started(MainActivity::class.java)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    @Test
    fun loginRulesAreCheckedBeforeTheServerWhichRefusesAWrongPassword() {
        Backend.addUser("13700000002", "pass123")
        val login = open(LoginActivity::class.java)
        fun attempt(phone: String, pwd: String): String? {
            login.type(R.id.mEtPhone, phone)
            login.type(R.id.mEtPassword, pwd)
            login.tap(R.id.mBtnLogin)
            return toast()
        }
        assertEquals(str(R.string.toast_right_phone), attempt("12700000002", "pass123"))
        assertEquals(str(R.string.toast_right_phone), attempt("1370000000", "pass123"))
        assertEquals(str(R.string.hint_password), attempt("13700000002", ""))
        assertEquals(str(R.string.toast_right_password), attempt("13700000002", "pass1"))
        assertEquals(str(R.string.toast_right_password), attempt("13700000002", "pass1234567"))
        attempt("13700000002", "pass124")
        assertTrue(Host.runUntil { toast() == "账号或密码错误" })
        assertNull(UserCache.user)
    }

    @Test
    fun registerWithCaptchaSmsAndVoiceCodeStoresUserAndOpensMain() {
        open(LoginActivity::class.java).tapSpan(R.id.mTvRegister)
        val reg = Host.start(started(RegisterActivity::class.java)) as RegisterActivity
        val iv = reg.findViewById<ImageView>(R.id.mIvCode)
        assertTrue(Host.runUntil { iv.drawable != null })
        val first = iv.drawable
        reg.tap(R.id.mIvCode)
        assertTrue(Host.runUntil { iv.drawable !== first })
        typeCaptcha(reg)
        reg.type(R.id.mEtPhone, "13700000003")
        reg.tap(R.id.mBtnVerify)
        assertTrue(Host.runUntil { toast() == str(R.string.send_success) })
        val button = reg.findViewById<VerifyCodeButton>(R.id.mBtnVerify)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(button.isEnabled)
        assertEquals(app.getString(R.string.string_time_resend, 60), button.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(app.getString(R.string.string_time_resend, 59), button.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertFalse(button.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(button.isEnabled)
        assertEquals(str(R.string.string_resend), button.text.toString())
        val smsCode = Backend.smsCodeFor("13700000003")
        reg.tapSpan(R.id.mTvReceiveVoice)
        assertTrue(Host.runUntil { toast() == "语音验证码已发送，请注意接听" })
        assertNotEquals(smsCode, Backend.smsCodeFor("13700000003"))

        reg.tapSpan(R.id.mTvAgreement)
        assertEquals(ApiConstant.H5_REGISTER_AGREEMENT, started(H5WebActivity::class.java).getStringExtra(BaseWebActivity.URL))

        reg.type(R.id.mEtVerCode, Backend.smsCodeFor("13700000003")!!)
        reg.type(R.id.mEtPassword, "abcdef1234")
        reg.tap(R.id.mBtnRegister)
        assertTrue(Host.runUntil { UserCache.phone == "13700000003" })
        assertTrue(Host.runUntil { shadowOf(app).peekNextStartedActivity() != null })
        started(MainActivity::class.java)
    }

    @Test
    fun registerRulesForPhoneCaptchaCodeAndPassword() {
        val reg = open(RegisterActivity::class.java)
        fun sendCode(phone: String, pic: String): String? {
            reg.type(R.id.mEtPhone, phone)
            reg.type(R.id.mEtPicCode, pic)
            reg.tap(R.id.mBtnVerify)
            return toast()
        }
        fun register(pwd: String, pic: String, code: String): String? {
            reg.type(R.id.mEtPhone, "13700000004")
            reg.type(R.id.mEtPassword, pwd)
            reg.type(R.id.mEtPicCode, pic)
            reg.type(R.id.mEtVerCode, code)
            reg.tap(R.id.mBtnRegister)
            return toast()
        }
        assertEquals(str(R.string.toast_right_phone), sendCode("1370000000a", "1234"))
        assertEquals(str(R.string.hint_img_verify_code), sendCode("13700000004", ""))
        assertEquals(str(R.string.toast_right_password), register("abcde", "1234", "123456"))
        assertEquals(str(R.string.toast_right_password), register("abcdefghijk", "1234", "123456"))
        assertEquals(str(R.string.pwd_has_space), register("abc def", "1234", "123456"))
        assertEquals(str(R.string.hint_img_verify_code), register("abcdef", "", "123456"))
        assertEquals(str(R.string.hint_sms_verify_code), register("abcdef", "1234", ""))
        register("abcdef", "1234", "000000")
        assertTrue(Host.runUntil { toast() == "短信验证码错误" })
        assertNull(UserCache.user)
    }

    @Test
    fun forgetPasswordResetsWithSmsCodeAndReturnsToLogin() {
        Backend.addUser("13700000005", "old123")
        open(LoginActivity::class.java).tap(R.id.mTvForget)
        val forget = Host.start(started(ForgetPwdActivity::class.java)) as ForgetPwdActivity
        typeCaptcha(forget)
        forget.type(R.id.mEtPhone, "13700000009")
        forget.tap(R.id.mBtnVerify)
        assertTrue(Host.runUntil { toast() == "该手机号未注册" })
        forget.type(R.id.mEtPhone, "13700000005")
        forget.tapSpan(R.id.mTvReceiveVoice)
        assertTrue(Host.runUntil { toast() == "语音验证码已发送，请注意接听" })
        forget.tap(R.id.mBtnVerify)
        assertTrue(Host.runUntil { toast() == str(R.string.send_success) })
        forget.type(R.id.mEtPassword, "new1234")
        forget.tap(R.id.mBtnSubmit)
        assertEquals(str(R.string.hint_sms_verify_code), toast())
        forget.type(R.id.mEtVerCode, Backend.smsCodeFor("13700000005")!!)
        forget.tap(R.id.mBtnSubmit)
        Host.runUntil(1800)
        val login = Host.start(started(LoginActivity::class.java))!!
        login.type(R.id.mEtPhone, "13700000005")
        login.type(R.id.mEtPassword, "new1234")
        login.tap(R.id.mBtnLogin)
        assertTrue(Host.runUntil { UserCache.phone == "13700000005" })
    }

    @Test
    fun settingsOpenPagesWithTokenAndLogoutClearsUserAndFinishesScreens() {
        Host.login("13700000006", "pass123")
        val main = launchMine()
        main.tap(R.id.mTvSetting)
        val settings = Host.start(started(SettingActivity::class.java))!!
        val token = UserCache.token!!
        settings.tap(R.id.mTvChangePwd)
        started(ForgetPwdActivity::class.java)
        val pages = mapOf(R.id.mTvPayPwd to String.format(ApiConstant.H5_PAYMENT_PWD, token),
                R.id.mTvFeedback to String.format(ApiConstant.H5_FEEDBACK, token), R.id.mTvAbout to ApiConstant.H5_ABOUTUS)
        for ((id, url) in pages) {
            settings.tap(id)
            assertEquals(url, started(H5WebActivity::class.java).getStringExtra(BaseWebActivity.URL))
        }
        assertTrue(token.isNotEmpty())
        Unicorn.setUserInfo(YSFUserInfo())
        settings.tap(R.id.mBtnLogout)
        assertNull(UserCache.user)
        assertNull(Unicorn.userInfo)
        started(LoginActivity::class.java)
        assertTrue(settings.isFinishing)
        assertTrue(main.isFinishing)
    }

    @Test
    fun staleTokenClearsUserToastsAndRoutesToMain() {
        Host.login("13700000007", "pass123")
        Backend.expireSession("13700000007")
        PreUtils.putBoolean("isGuidePageShowed", true)
        Host.launch()
        var intent: Intent? = null
        assertTrue(Host.runUntil(4000) { Host.nextStarted()?.also { intent = it } != null })
        Host.start(intent)
        assertTrue(Host.runUntil { UserCache.user == null })
        Host.runUntil(300)
        assertEquals(str(R.string.login_out_date), toast())
        started(MainActivity::class.java)
    }
}
