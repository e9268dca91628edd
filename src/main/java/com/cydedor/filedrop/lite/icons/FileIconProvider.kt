/*
 * Builds file-list icons. Folders get a fixed drawable. Other files get a type drawable chosen by
 * MIME type, then by extension, with the upper-cased extension drawn on it. Each drawn icon yields
 * a normal bitmap and a half-transparent bitmap, cached by extension and wrapped in a
 * normal/pressed state list. Later icon calls for the same extension reuse the cached pair and
 * skip drawing.
 */
package com.cydedor.filedrop.lite.icons

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.TextUtils
import android.util.Pair
import com.cydedor.filedrop.lite.FileDropApplication
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.ext.DisplayUtils
import com.cydedor.filedrop.lite.ext.ViewDrawState
import com.cydedor.filedrop.lite.model.file.FileItem

object FileIconProvider {

    private val context by lazy { FileDropApplication.Companion.shared }

    private val textPaint by lazy {
        TextPaint().apply {
            color = Color.WHITE
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            isAntiAlias = true
            textSize = DisplayUtils.pxFromDp(10f).toFloat()
            isLinearText = true
        }
    }

    private val alphaPaint by lazy { Paint() }

    /**
     * Keyed by the extension exactly as icon passes it, holding the normal and pressed bitmaps;
     * nothing in this object removes entries.
     */
    private val cachedBitmap = mutableMapOf<String, Array<Bitmap>>()

    /**
     * Entries are lowercase and lookups are exact, so "ZIP" does not match; these sets are
     * consulted only when the MIME type picks no icon.
     */
    val zipExtensionSet: Set<String> = hashSetOf("alz", "tar", "tgz", "gzip", "7z", "egg", "rar", "rzip", "zip", "apk")

    val docExtensionSet: Set<String> = hashSetOf("doc", "docx", "hwp")

    val pptExtensionSet: Set<String> = hashSetOf("ppt", "pptx")

    val xlsExtensionSet: Set<String> = hashSetOf("xls", "xlsx")

    private fun makeIconDrawable(res: Int, text: String): Drawable {
        // create bitmap
        val srcDrawable = ContextCompat.getDrawable(context, res)
        // Rasterises the resource at its intrinsic pixel size so text can be drawn onto real
        // pixels.
        val bitmap = Bitmap.createBitmap(srcDrawable.intrinsicWidth, srcDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        srcDrawable.setBounds(0, 0, canvas.width, canvas.height)
        srcDrawable.draw(canvas)

        // draw text
        val newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val ellipsizeText = text.toUpperCase()

        val canvas2 = Canvas(newBitmap)
        // 60px in total leaves 30px per side, so a 120px-wide icon leaves 60px for text, which is
        // cut with an ellipsis at the end.
        val availableWidth = (canvas2.width - 60).toFloat()     // 30px for margin
        val truncatedText = TextUtils.ellipsize(ellipsizeText, textPaint, availableWidth, TextUtils.TruncateAt.END).toString()

        val rect = Rect()
        textPaint.getTextBounds(truncatedText, 0, truncatedText.length, rect)
        val textWidth = rect.width()
        // Centres the text by its measured glyph bounds: with a canvas width of 120 and a text
        // width of 40, x is 40.
        val x = (canvas2.width - textWidth) / 2
        // The baseline sits 20px above the bottom edge, in raw pixels that do not scale with
        // density.
        canvas2.drawText(truncatedText, x.toFloat(), (canvas2.height - 20f), textPaint)

        // create transparent bitmap
        val alphaBitmap = Bitmap.createBitmap(newBitmap.width, newBitmap.height, Bitmap.Config.ARGB_8888)
        val alphaCanvas = Canvas(alphaBitmap)
        // 127 of 255 is about half opacity, used for the pressed-state copy.
        alphaPaint.alpha = 127
        alphaCanvas.drawBitmap(newBitmap, 0f, 0f, alphaPaint)

        // release original bitmap
        bitmap.recycle()

        // cache bitmap drawable
        val bitmapArray = arrayOf(newBitmap, alphaBitmap)
        // Stored under the original-case text, which is the same key icon looks up next time.
        cachedBitmap[text] = bitmapArray

        return makeStateListDrawable(bitmapArray)
    }

    private fun makeStateListDrawable(bitmapArray: Array<Bitmap>): StateListDrawable {
        // Each call makes new BitmapDrawables, but they share the cached bitmaps' pixels.
        return DisplayUtils.makeStateListDrawable(
            Pair(ViewDrawState.normal, BitmapDrawable(context.resources, bitmapArray[0])),
            Pair(ViewDrawState.pressed, BitmapDrawable(context.resources, bitmapArray[1]))
        )
    }

    fun icon(fileModel: FileItem): Drawable {
        // Folders bypass both the cache and the text drawing.
        if (fileModel.isDirectory) {
            return ContextCompat.getDrawable(context, R.drawable.file_icon_folder)
        }

        val extension = fileModel.extension

        // A cache hit returns before any MIME or extension check.
        cachedBitmap[extension]?.let { bitmapArray -> return makeStateListDrawable(bitmapArray) }

        val mimeType = fileModel.mimeType
        var res = when {
            // A null or unmatched MIME type falls through to the extension tables below.
            mimeType == null -> null
            mimeType.startsWith("image") -> R.drawable.file_icon_image
            mimeType.startsWith("video") -> R.drawable.file_icon_video
            mimeType.startsWith("text") -> R.drawable.file_icon_text
            mimeType.startsWith("audio") -> R.drawable.file_icon_audio
            else -> null
        }

        if (res == null) {
            // Anything unmatched ends at the generic file drawable, which still gets its extension
            // drawn on it.
            res = when {
                zipExtensionSet.contains(extension) -> R.drawable.file_icon_zip
                docExtensionSet.contains(extension) -> R.drawable.file_icon_doc
                pptExtensionSet.contains(extension) -> R.drawable.file_icon_ppt
                xlsExtensionSet.contains(extension) -> R.drawable.file_icon_xls
                extension == "pdf" -> R.drawable.file_icon_pdf
                else -> R.drawable.file_icon_file
            }
        }

        // The first use of an extension draws the icon and caches it.
        return makeIconDrawable(res, extension)
    }
}
