/*
 * Shows a support PopupMenu through MenuPopupHelper with icons forced visible, which the plain
 * PopupMenu show would hide.
 */
package com.cydedor.filedrop.lite.ext

import android.content.Context
import android.support.v7.view.menu.MenuBuilder
import android.support.v7.view.menu.MenuPopupHelper
import android.support.v7.widget.PopupMenu
import android.view.View

fun PopupMenu.showWithIcon(context: Context, anchor: View) {
    // The cast throws if the menu is not a MenuBuilder.
    with(MenuPopupHelper(context, menu as MenuBuilder, anchor)) {
        setForceShowIcon(true)
        show()
    }
}
