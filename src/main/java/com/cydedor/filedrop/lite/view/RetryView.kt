/*
 * Inflates retry_view into this FrameLayout and treats its first child as a button whose text is
 * message and whose click runs actionBlock, if one is set.
 */
package com.cydedor.filedrop.lite.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.cydedor.filedrop.lite.R

class RetryView: FrameLayout {
    // Constructor

    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)

    // Property
    // Private

    private val button: Button by lazy { this.getChildAt(0) as Button }

    init {
        View.inflate(context, R.layout.retry_view, this)

        // The button is resolved lazily here, after the inflate above, so the layout's first child
        // must be a Button.
        button.setOnClickListener { actionBlock?.invoke() }
    }

    // Property
    // Public

    var actionBlock: ((() -> Unit)?) = null

    var message: CharSequence?
        get() = this.button.text
        set(value) { this.button.text = value }
}
