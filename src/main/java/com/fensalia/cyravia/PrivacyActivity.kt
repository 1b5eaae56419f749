/*
 * Gates entry to the app on a stored consent flag. On a first run it shows a consent dialog whose
 * text links to bundled legal pages, and only an accept saves the flag and hands off to
 * MainActivity. Declining opens a second dialog that either opens the privacy policy and shows the
 * consent dialog again, or finishes the activity. Both dialogs are built before either is shown,
 * because each one's buttons reach the other through the two dialog fields.
 */
package com.fensalia.cyravia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

class PrivacyActivity : Activity() {
    /**
     * Held as fields so each dialog's handlers can show or dismiss the other; both stay null until
     * the init methods run.
     */
    private var privacyDialog: CommonDialog? = null
    private var secondDialog: CommonDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Switch to the app theme before any content is inflated.
        setTheme(R.style.AppTheme)
        // No saved state is restored; the consent flow always starts fresh.
        super.onCreate(null)
        // A missing key reads as false, so a fresh install or cleared app data shows the consent
        // flow again.
        val sp = getPreferences(Context.MODE_PRIVATE)
        if (!sp.getBoolean("has_privacy_consent", false)) {
            initPrivacyDialog()
            // Built now, though shown only on decline, so the first dialog's decline handler finds
            // it non-null.
            initSecondDialog()
            privacyDialog?.show()
        } else {
            navigateToReactNativeMain()
        }
    }

    private fun initPrivacyDialog() {
        val dialog = CommonDialog(this)
        dialog.setContentView(R.layout.privacy_dialog)
        dialog.setOkButtonText("同意并继续")
        // Accepting is the only path that writes the flag, and it does so before navigating away.
        dialog.setOnOk {
            val editor = getPreferences(Context.MODE_PRIVATE).edit()
            editor.putBoolean("has_privacy_consent", true)
            editor.apply()
            privacyDialog?.dismiss()
            navigateToReactNativeMain()
        }
        dialog.setDismissButtonText("不同意")
        dialog.setOnDismiss {
            dialog.dismiss()
            secondDialog?.show()
        }

        dialog.setTitle("欢迎使用识箭APP")
        val privacyContent =
            "亲爱的用户，感谢您使用识箭！\n" +
                "在您点击“同意并继续”前，我们不会启用任何第三方 SDK，也不会收集或上传可识别您或设备的信息（包含设备标识、传感器列表等）。\n" +
                "为了更好地保护您的权益，同时遵守相关监管要求，在您使用服务前，请仔细阅读《用户协议》和《隐私政策》，了解我们如何收集、使用与保护您的个人信息。\n" +
                "为向您提供训练记录与统计分析、账号登录、问题诊断与安全保障等服务，我们可能在您同意后收集账号、训练数据、必要的设备与日志信息（如设备型号、系统版本、Android ID/OAID/IDFV、IP、传感器列表、崩溃与性能数据等）。\n" +
                "我们接入了第三方服务，详见《个人信息收集清单》和《第三方信息清单》。\n" +
                "我们不会收集通讯录、短信、位置、软件安装列表，以及 IMEI/IMSI/MAC 地址/设备序列号等硬件级永久标识符。\n" +
                "点击“同意并继续”即表示您已阅读并同意上述协议；若不同意，我们将无法为您提供服务。"
        val privacyContentStr = SpannableStringBuilder()
        privacyContentStr.append(privacyContent)

        // Each call links the first occurrence of its marker in the plain text; the offsets fit
        // the builder because it holds exactly privacyContent.
        setClickableSpanForText(
            privacyContentStr,
            privacyContent,
            "《用户协议》"
        ) {
            startWebView("file:///android_asset/legal/terms-of-service.html")
        }
        setClickableSpanForText(
            privacyContentStr,
            privacyContent,
            "《隐私政策》"
        ) {
            startWebView("file:///android_asset/legal/privacy-policy.html")
        }
        setClickableSpanForText(
            privacyContentStr,
            privacyContent,
            "《个人信息收集清单》"
        ) {
            startWebView("file:///android_asset/legal/personal-info-collect.html")
        }
        setClickableSpanForText(
            privacyContentStr,
            privacyContent,
            "《第三方信息清单》"
        ) {
            startWebView("file:///android_asset/legal/third-party-info-sharing.html")
        }

        dialog.setContent(privacyContentStr)
        privacyDialog = dialog
    }

    private fun initSecondDialog() {
        val secondDialog = CommonDialog(this)
        secondDialog.setOkButtonText("查看协议")
        // Opens the policy page over this activity and shows the consent dialog again beneath it,
        // so coming back from the page leads back to the choice.
        secondDialog.setOnOk {
            startWebView("file:///android_asset/legal/privacy-policy.html")
            this.secondDialog?.dismiss()
            privacyDialog?.show()
        }
        secondDialog.setDismissButtonText("退出应用")
        secondDialog.setOnDismiss {
            this.secondDialog?.dismiss()
            // Finishing without writing the flag means the next launch asks for consent again.
            finish()
        }
        secondDialog.setTitle("请先阅读并同意《用户协议》和《隐私政策》")
        val privacyTip = "若您不同意，我们将无法为您提供服务。您可以查看协议后选择同意，或退出应用。"
        val privacyTipStr = SpannableStringBuilder()
        privacyTipStr.append(privacyTip)
        // The grey span runs over the whole tip.
        privacyTipStr.setSpan(
            ForegroundColorSpan(Color.parseColor("#999999")),
            0,
            privacyTip.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        secondDialog.setContent(privacyTipStr)
        this.secondDialog = secondDialog
    }

    private fun navigateToReactNativeMain() {
        // A non-root activity has another activity below it in the task, so it only finishes
        // instead of starting another MainActivity.
        if (!isTaskRoot) {
            finish()
            return
        }
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun startWebView(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        // Every caller here passes a page bundled under the app's assets.
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private fun setClickableSpanForText(builder: SpannableStringBuilder, fullText: String, substring: String, onClickSpan: (View) -> Unit) {
        // The substring must occur in fullText, since indexOf gives -1 otherwise. For example, the
        // six-character marker 《用户协议》 found at 40 gives the range 40 to 46.
        val start = fullText.indexOf(substring)
        val end = start + substring.length
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickSpan(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                // super keeps the default link styling, and only the text colour is replaced.
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#26B3A3")
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
}
