/*
 * Requests one runtime permission through TedPermission and routes the outcome to caller
 * callbacks. The Int overload resolves the message from a string resource and delegates to the
 * String overload. The message is passed as TedPermission's denied message, and PermissionCallback
 * invokes granted on success or the optional denied callback on refusal.
 */
package com.cydedor.filedrop.lite.ext

import android.content.Context
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission

object PermissionHelper {

    fun tryPermission(context: Context, permission: String, message: Int, granted: () -> Unit, denied: (() -> Unit)? = null)
            = tryPermission(context, permission, context.getString(message), granted, denied)

    fun tryPermission(context: Context, permission: String, message: String, granted: () -> Unit, denied: (() -> Unit)? = null) {
        TedPermission.with(context)
                .setPermissionListener(PermissionCallback(granted, denied))
                .setDeniedMessage(message)
                .setPermissions(permission)
                .check()
    }

    class PermissionCallback(private val granted: () -> Unit, private val denied: (() -> Unit)?) : PermissionListener {
        override fun onPermissionGranted() = granted.invoke()

        /**
         * The list of denied permissions is ignored; when denied is null a refusal does nothing.
         */
        override fun onPermissionDenied(list: ArrayList<String>?) {
            denied?.invoke()
        }
    }

}
