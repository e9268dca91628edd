/*
 * Converts between pixels, dp and unit-suffixed dimension strings, reports screen sizes and view
 * positions, and builds color and drawable state lists. Every conversion reads
 * Resources.getSystem() metrics, so results follow the device's system display, not any Activity's
 * configuration. dpFromString chains pxFromString into dpFromPx. Both state-list builders sort
 * their pairs with the nested comparators, by descending ViewDrawState ordinal, before adding
 * them, because Android state lists use the first entry whose states match.
 */
package com.cydedor.filedrop.lite.ext

import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.Pair
import android.util.TypedValue
import android.view.View

object DisplayUtils {

    fun density(): Float = Resources.getSystem().displayMetrics.density

    /**
     * Integer pixels divided by float density, so 30 px at density 3.0 gives 10.0.
     */
    fun dpFromPx(px: Int): Float = (px / Resources.getSystem().displayMetrics.density)

    fun  dpFromString(string: String): Float = dpFromPx(pxFromString(string))

    /**
     * Scales both sides by newWidth/origWidth to keep the aspect ratio, truncating each; 400x300
     * fitted to width 200 uses factor 0.5 and gives [200, 150].
     */
    fun fitSize(origWidth: Int, origHeight: Int, newWidth: Int) = (newWidth.toFloat() / origWidth.toFloat()).let {
        intArrayOf((origWidth * it).toInt(), (origHeight * it).toInt())
    }

    fun getCenterOnScreen(view: View): IntArray {
        val loc = getLocationOnScreen(view)
        // Adds half the size to the top-left corner using integer division, so a 101-pixel-wide
        // view adds 50.
        loc[0] += view.width / 2
        loc[1] += view.height / 2
        return loc
    }

    fun getLocationInWindow(view: View): IntArray {
        val loc = IntArray(2)
        view.getLocationInWindow(loc)
        return loc
    }

    fun getLocationOnScreen(view: View): IntArray {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        return loc
    }

    fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the platform has no such dimen, which the branch below
        // turns into a height of 0.
        val resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        return when {
            resourceId > 0 -> Resources.getSystem().getDimensionPixelSize(resourceId)
            else -> 0
        }
    }

    @SafeVarargs
    fun makeColorStateList(vararg stateInfos: Pair<ViewDrawState, Int>): ColorStateList {
        val states = ArrayList<IntArray>()
        val colors = ArrayList<Int>()
        // Entries go in descending ordinal order, so higher-ordinal states are matched first.
        stateInfos.sortedWith(StateOrderComparator()).forEach {
            states.add(it.first.attrState)
            colors.add(it.second)
        }
        return ColorStateList(states.toTypedArray(), colors.toIntArray())
    }

    @SafeVarargs
    fun makeStateListDrawable(vararg stateInfos: Pair<ViewDrawState, android.graphics.drawable.Drawable>): android.graphics.drawable.StateListDrawable {

        val stateListDrawable = android.graphics.drawable.StateListDrawable()
        stateInfos.sortedWith(StateDrawableOrderComparator()).forEach {
            stateListDrawable.addState(it.first.attrState, it.second)
        }
        return stateListDrawable

    }

    /**
     * Truncates toward zero, unlike pxFromString, which rounds; 1.5 dp at density 1.5 gives 2.
     */
    fun pxFromDp(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * Reads a number with an optional dp, dip, px, sp, pt, in or mm suffix and converts it to
     * whole pixels; any parse failure is caught and returns 0.
     */
    fun pxFromString(string: String): Int {


        try {
            var realValue = 0f
            // A string with no suffix is read as pixels.
            var unit = TypedValue.COMPLEX_UNIT_PX

            // A string ending in dip does not end in dp, so the dp test cannot take it and the dip
            // branch handles it.
            if (string.endsWith("dp")) {
                realValue = string.substring(0, string.length - 2).toFloat()
                unit = TypedValue.COMPLEX_UNIT_DIP
            } else if (string.endsWith("dip")) {
                realValue = string.substring(0, string.length - 3).toFloat()
                unit = TypedValue.COMPLEX_UNIT_DIP
            } else if (string.endsWith("px")) {
                realValue = string.substring(0, string.length - 2).toFloat()
                unit = TypedValue.COMPLEX_UNIT_PX
            } else if (string.endsWith("sp")) {
                realValue = string.substring(0, string.length - 2).toFloat()
                unit = TypedValue.COMPLEX_UNIT_SP
            } else if (string.endsWith("pt")) {
                realValue = string.substring(0, string.length - 2).toFloat()
                unit = TypedValue.COMPLEX_UNIT_PT
            } else if (string.endsWith("in")) {
                realValue = string.substring(0, string.length - 2).toFloat()
                unit = TypedValue.COMPLEX_UNIT_IN
            } else if (string.endsWith("mm")) {
                realValue = string.substring(0, string.length - 2).toFloat()
                unit = TypedValue.COMPLEX_UNIT_MM
            } else {
                realValue = string.toFloat()
            }


            // Adding 0.5 before truncating rounds positive values to nearest; 1.3 dp at density 2
            // is 2.6 + 0.5 = 3.1, giving 3.
            var res = (TypedValue.applyDimension(unit, realValue, Resources.getSystem().displayMetrics) + 0.5f).toInt()
            // A nonzero input that rounds to 0 is kept as 1 or -1 so a tiny dimension does not
            // vanish; 0.2 px becomes 0.7, truncates to 0, and is returned as 1.
            res = when {
                res != 0 -> res
                realValue == 0f -> 0
                realValue > 0 -> 1
                else -> -1
            }

            return res
        } catch (e: Exception) {
            return 0
        }
    }

    fun screenHeightInPixel(): Int = Resources.getSystem().displayMetrics.heightPixels

    /**
     * Subtracts the status bar dimen from the full metrics height, or nothing when that dimen is
     * missing.
     */
    fun screenHeightWithoutStatusBarInPixel(): Int = screenHeightInPixel() - getStatusBarHeight()

    fun screenWidthInPixel(): Int = Resources.getSystem().displayMetrics.widthPixels

    // Orders pairs by descending state ordinal.
    class StateDrawableOrderComparator<T> : Comparator<T> {
        /**
         * Passing o2 before o1 reverses the natural order; ordinals 2 and 0 compare as 0 against
         * 2, so ordinal 2 sorts first. Elements that are not an android.util.Pair holding a
         * ViewDrawState first fail the casts with ClassCastException.
         */
        override fun compare(o1: T, o2: T): Int = compareValuesBy(o2, o1) {
            (it as Pair<*, *>).first.let { state -> state as ViewDrawState }.ordinal
        }
    }

    // Orders pairs by descending state ordinal.
    class StateOrderComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int = compareValuesBy(o2, o1) {
            (it as Pair<*, *>).first.let { state -> state as ViewDrawState }.ordinal
        }

    }

}
