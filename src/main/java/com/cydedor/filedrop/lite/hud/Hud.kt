/*
 * Shows short-lived overlay dialogs (plain, error, progress and success) with optional fade
 * animations, keeping at most one registered as current at a time. Each companion factory inflates
 * a layout, fills or hides its title and message views, sets animations and cancel rules, then
 * passes the dialog to the private show. That method skips display when the app is not in the
 * foreground or the activity is finishing, dismisses the previous HUD, stores the new one in the
 * shared currentHUD slot and schedules its auto-dismiss on the shared hudHandler. The dismiss
 * listener releases that slot and timer only if this HUD still owns them, then runs
 * didDismissBlock.
 */
package com.cydedor.filedrop.lite.hud

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.cydedor.filedrop.lite.FileDropApplication
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.ResourceIds

/**
 * A dialog whose window is just the given content view; show and hide animations run on that view,
 * not on the window.
 */
class Hud(context: Context, private val contentView: View) : Dialog(context) {
    var showingAnimation: Animation? = null
    var hidingAnimation: Animation? = null

    var didDismissBlock: ((hud: Hud) -> Unit)? = null

    var allowDismissWithBackPress: Boolean = true
    /**
     * Set to true only in onBackPressed, just before dismissing, and never reset, so
     * didDismissBlock can tell a back-press dismissal from any other.
     */
    var dismissCauseBackPress: Boolean = false
        private set

    constructor(context: Context, layoutId: Int) : this(context, View.inflate(context, layoutId, null))

    init {
        initContentView()

        setOnDismissListener {
            // A replaced HUD finishes its fade-out after the new one is registered, so it clears
            // the slot, and its auto-dismiss timer, only if it still holds it.
            if (currentHUD == this) {
                currentHUD = null
                hudHandler.removeCallbacksAndMessages(null)
            }
            didDismissBlock?.invoke(this)
        }
    }

    private fun initContentView() {
        // hide the window title.  this must be called before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Transparent window background so only the content view's own drawing is visible.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        setContentView(contentView)
    }

    override fun dismiss() {
        dismiss(true)
    }

    /**
     * Without a hiding animation, or when animated is false, the dialog closes at once; otherwise
     * the fade runs first and the real dismissal, and so the dismiss listener, happens only when
     * it ends.
     */
    fun dismiss(animated: Boolean) {
        val hidingAnimation = this.hidingAnimation

        if (hidingAnimation == null || !animated) {
            super.dismiss()
            return
        }

        hidingAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // Calls Dialog.dismiss directly; calling this class's dismiss() here would start
                // the hiding animation again.
                super@Hud.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        contentView.startAnimation(hidingAnimation)
    }

    /**
     * When allowDismissWithBackPress is false the back press is ignored entirely, which keeps the
     * progress HUD on screen.
     */
    override fun onBackPressed() {
        if (allowDismissWithBackPress) {
            dismissCauseBackPress = true
            dismiss()
        }
    }

    fun show(animated: Boolean) {
        // Turns off the window's own enter/exit animation so it does not stack with the fade run
        // on the content view.
        window!!.attributes.windowAnimations = 0

        super.show()

        val showingAnimation = this.showingAnimation
        if (animated && showingAnimation != null) {
            contentView.startAnimation(showingAnimation)
        }
    }

    companion object {

        private var currentHUD: Hud? = null
        /**
         * One handler shared by all HUDs; clearing it with a null token drops whatever
         * auto-dismiss is pending.
         */
        private val hudHandler = Handler()

        fun show(context: Context,
                 title: String? = null,
                 message: String? = null,
                 didDismissBlock: ((hud: Hud) -> Unit)? = null): Hud {
            val contentView = View.inflate(context, R.layout.simple_hud, null)
            // isNullOrEmpty treats both null and an empty string as no title, so the view is
            // hidden rather than shown blank.
            if (!title.isNullOrEmpty()) {
                (contentView.findViewById(ResourceIds.ViewIds.TextView_simple_hud_Title) as TextView).text = title
            } else {
                (contentView.findViewById(ResourceIds.ViewIds.TextView_simple_hud_Title) as TextView).visibility = View.GONE
            }
            if (!message.isNullOrEmpty()) {
                (contentView.findViewById(ResourceIds.ViewIds.TextView_simple_hud_Message) as TextView).text = message
            } else {
                (contentView.findViewById(ResourceIds.ViewIds.TextView_simple_hud_Message) as TextView).visibility = View.GONE
            }

            val hud = Hud(context, contentView)
            hud.showingAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in)
            hud.hidingAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out)
            hud.didDismissBlock = didDismissBlock
            hud.setCanceledOnTouchOutside(true)
            hud.setCancelable(true)
            show(hud)
            return hud
        }

        fun showError(context: Context,
                      title: String? = context.getString(R.string.error),
                      didDismissBlock: ((hud: Hud) -> Unit)? = null): Hud {
            val contentView = View.inflate(context, R.layout.simple_hud_error, null)

            if (!title.isNullOrEmpty()) {
                (contentView.findViewById(ResourceIds.ViewIds.TextView_simple_hud_error_Title) as TextView).text = title
            } else {
                (contentView.findViewById(ResourceIds.ViewIds.TextView_simple_hud_error_Title) as TextView).visibility = View.GONE
            }

            val hud = Hud(context, contentView)
            hud.showingAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in)
            hud.hidingAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out)
            hud.didDismissBlock = didDismissBlock
            hud.setCanceledOnTouchOutside(true)
            hud.setCancelable(true)
            show(hud)
            return hud
        }

        fun showProgress(context: Context,
                         title: String? = context.getString(R.string.progress),
                         didDismissBlock: ((hud: Hud) -> Unit)? = null): Hud {
            val contentView = View.inflate(context, R.layout.simple_hud_progress, null)

            if (!title.isNullOrEmpty()) {
                (contentView.findViewById(ResourceIds.ViewIds.TextView_simple_hud_progress_Title) as TextView).text = title
            } else {
                (contentView.findViewById(ResourceIds.ViewIds.TextView_simple_hud_progress_Title) as TextView).visibility = View.GONE
            }

            val hud = Hud(context, contentView)
            hud.showingAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in)
            hud.hidingAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out)
            hud.didDismissBlock = didDismissBlock
            hud.allowDismissWithBackPress = false
            hud.setCanceledOnTouchOutside(false)
            hud.setCancelable(false)
            // Integer.MAX_VALUE milliseconds is about 24.8 days, so the progress HUD in effect
            // stays until it is dismissed explicitly.
            show(hud, Integer.MAX_VALUE.toLong())
            return hud
        }

        fun showSuccess(context: Context,
                        title: String? = context.getString(R.string.completion),
                        didDismissBlock: ((hud: Hud) -> Unit)? = null): Hud {
            val contentView = View.inflate(context, R.layout.simple_hud_success, null)

            if (!title.isNullOrEmpty()) {
                (contentView.findViewById(ResourceIds.ViewIds.TextView_simple_hud_success_Title) as TextView).text = title
            } else {
                (contentView.findViewById(ResourceIds.ViewIds.TextView_simple_hud_success_Title) as TextView).visibility = View.GONE
            }

            val hud = Hud(context, contentView)
            hud.showingAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in)
            hud.hidingAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out)
            hud.didDismissBlock = didDismissBlock
            hud.setCanceledOnTouchOutside(true)
            hud.setCancelable(true)
            show(hud)
            return hud
        }

        /**
         * Unless a delay is given, the HUD closes itself after 5000 ms.
         */
        private fun show(hud: Hud, dismissDelay: Long = 5000L) {
            // On these early returns the HUD is still handed back to the caller, but it is never
            // shown or registered, so the companion dismiss() cannot reach it.
            if (!FileDropApplication.Companion.shared.isForeground) {
                return
            }

            val context = hud.context
            if (context is Activity && context.isFinishing) {
                // no point in actually showing the view if the activity is about to be destroyed.
                return
            }

            // The old HUD fades out and its dismiss listener runs after currentHUD already points
            // to the new one, which is why that listener checks ownership.
            if (currentHUD != null) {
                currentHUD!!.dismiss()
            }

            hud.show(true)

            // Registering first and then clearing the handler stops a timer left by the previous
            // HUD from closing this one.
            currentHUD = hud
            hudHandler.removeCallbacksAndMessages(null)
            hudHandler.postDelayed({ hud.dismiss() }, dismissDelay)
        }

        /**
         * Dismisses only the HUD registered as current, with its hiding animation; does nothing
         * when none is registered.
         */
        fun dismiss() {
            if (currentHUD != null) {
                currentHUD!!.dismiss()
            }
        }
    }
}
