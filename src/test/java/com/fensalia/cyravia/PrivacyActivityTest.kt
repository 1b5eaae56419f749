package com.fensalia.cyravia

import android.app.Dialog
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrivacyActivityTest {
    /** Starts the app as the home screen does, through the manifest's launcher activity. */
    private fun launch(): PrivacyActivity {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        return Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Dialog.click(id: Int) = findViewById<Button>(id).performClick()

    private fun PrivacyActivity.consented() =
        getPreferences(Context.MODE_PRIVATE).getBoolean("has_privacy_consent", false)

    @Test
    fun agreeingSavesConsentAndStartsMainThenLaterLaunchesSkipTheDialog() {
        val activity = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("欢迎使用识箭APP", dialog.text(R.id.title))
        assertEquals("同意并继续", dialog.text(R.id.ok))
        assertEquals("不同意", dialog.text(R.id.dismiss))

        dialog.click(R.id.ok)
        assertTrue(activity.consented())
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        ShadowDialog.reset()
        val later = launch()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeingOffersThePolicyOrExitWithoutConsent() {
        val activity = launch()
        val consent = ShadowDialog.getLatestDialog()
        consent.click(R.id.dismiss)
        val second = ShadowDialog.getLatestDialog()
        assertFalse(consent.isShowing)
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", second.text(R.id.title))

        assertEquals("查看协议", second.text(R.id.ok))
        second.click(R.id.ok)
        val policy = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, policy.component!!.className)
        assertEquals("file:///android_asset/legal/privacy-policy.html", policy.getStringExtra("url"))
        assertFalse(second.isShowing)
        assertTrue(consent.isShowing)

        consent.click(R.id.dismiss)
        assertEquals("退出应用", second.text(R.id.dismiss))
        second.click(R.id.dismiss)
        assertTrue(activity.isFinishing)
        assertFalse(activity.consented())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun eachLinkOpensItsShippedPage() {
        val activity = launch()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message)
        val text = message.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(
            listOf("《用户协议》", "《隐私政策》", "《个人信息收集清单》", "《第三方信息清单》"),
            links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
        )
        val pages = links.map {
            it.onClick(message)
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(
            listOf("terms-of-service", "privacy-policy", "personal-info-collect", "third-party-info-sharing")
                .map { "file:///android_asset/legal/$it.html" },
            pages.map { it.getStringExtra("url") }
        )
        for (page in pages) {
            activity.assets.open(page.getStringExtra("url")!!.removePrefix("file:///android_asset/")).close()
            val web = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
            assertEquals(page.getStringExtra("url"), shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }
}
