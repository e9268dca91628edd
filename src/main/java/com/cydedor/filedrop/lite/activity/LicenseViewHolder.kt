/*
 * Holds one multi-line TextView created in code as the row view, styled with 10dp padding and 12dp
 * dark grey text.
 */
package com.cydedor.filedrop.lite.activity

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.widget.TextView
import com.cydedor.filedrop.lite.ext.DisplayUtils

internal class LicenseViewHolder(context: Context) : RecyclerView.ViewHolder(TextView(context)) {

    init {
        val padding = DisplayUtils.pxFromDp(10f)

        (itemView as TextView).apply {
            setPadding(padding, padding, padding, padding)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(0xFF4A4A4A.toInt())
            setSingleLine(false)
        }
    }

    /**
     * Same itemView styled in init, cast once on first access.
     */
    val textView: TextView by lazy { this.itemView as TextView }
}
