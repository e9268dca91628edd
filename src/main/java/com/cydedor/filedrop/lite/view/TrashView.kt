/*
 * A floating action button that slides off to the right when hidden and back to its laid-out x
 * when shown, either animated or set directly. Layout records its resting x and reapplies the
 * current state without animation. During a drag, being over it marks it selected and leaving
 * clears that.
 */
package com.cydedor.filedrop.lite.view

import android.content.Context
import android.support.design.widget.FloatingActionButton
import android.util.AttributeSet
import com.cydedor.filedrop.lite.ext.DisplayUtils

class TrashView(context: Context?, attrs: AttributeSet?) : FloatingActionButton(context, attrs), DragListener {
    // Property
    // Private

    private var hidden = true

    private var positionX = 0F

    // Function
    // Public

    fun hide(animated: Boolean = true) {
        // Cancels an earlier slide still running or queued, so it can't override this hide.
        this.animate().cancel()

        // For example, positionX 900, width 150 and a pxFromDp result of 30 give moveX 1080.
        val moveX = this.positionX + this.width + DisplayUtils.pxFromDp(10f)

        if (animated)
            this.animate().x(moveX).start()
        else
            this.x = moveX

        hidden = true
    }

    // DragListener

    override fun onDragExit() {
        this.isSelected = false
    }

    override fun onDragOver(x: Float, y: Float) {
        this.isSelected = true
    }

    // Override

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // Kept on every layout so show and hide always use the current resting x.
        this.positionX = left.toFloat()

        if (changed) {
            if (hidden)
                hide(false)
            else
                show(false)
        }

        super.onLayout(changed, left, top, right, bottom)
    }

    fun show(animated: Boolean = true) {
        this.animate().cancel()

        // Clears any drag-over selection left from an earlier drag.
        this.isSelected = false

        if (animated)
            this.animate().x(this.positionX).start()
        else
            this.x = this.positionX

        hidden = false
    }
}
