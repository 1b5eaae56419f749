package com.fensalia.cyravia

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Window
import android.widget.Button
import android.widget.TextView

/**
 * A dialog with a title, a scrolling message whose links are clickable, and two buttons. The
 * texts and actions may be set before the dialog is first shown; its views are bound then.
 */
class CommonDialog(context: Context) : Dialog(context) {
    private var layoutResId = R.layout.privacy_dialog
    private var title: CharSequence? = null
    private var content: CharSequence? = null
    private var okButtonText: CharSequence? = null
    private var dismissButtonText: CharSequence? = null
    private var onOk: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    override fun setContentView(layoutResID: Int) {
        layoutResId = layoutResID
    }

    override fun setTitle(title: CharSequence?) {
        this.title = title
    }

    fun setContent(content: CharSequence) {
        this.content = content
    }

    fun setOkButtonText(text: CharSequence) {
        okButtonText = text
    }

    fun setDismissButtonText(text: CharSequence) {
        dismissButtonText = text
    }

    fun setOnOk(action: () -> Unit) {
        onOk = action
    }

    fun setOnDismiss(action: () -> Unit) {
        onDismiss = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.setContentView(layoutResId)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.message).apply {
            text = content
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<Button>(R.id.ok).apply {
            text = okButtonText
            setOnClickListener { onOk?.invoke() }
        }
        findViewById<Button>(R.id.dismiss).apply {
            text = dismissButtonText
            setOnClickListener { onDismiss?.invoke() }
        }
    }
}
