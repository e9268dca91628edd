/*
 * Shows toast messages with the given context, from either a string or a string resource, for a
 * long or a short duration. The important variants resolve a resource to text and then show a long
 * toast centred on screen, and showToDoToast reuses that path with the dev_todo string.
 */
package com.cydedor.filedrop.lite.ext;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.cydedor.filedrop.lite.R;

public final class ToastUtils {
    public static com.cydedor.filedrop.lite.ext.ToastUtils INSTANCE;
    public final void showToDoToast(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        showImportantToast(context, R.string.dev_todo);
    }

    public final void showImportantToast(Context context, int textRes) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // context.getString throws Resources.NotFoundException for an unknown resource id.
        String msg = context.getString(textRes);
        Intrinsics.checkExpressionValueIsNotNull(msg, "context.getString(resId)");
        showImportantToast(context, msg);
    }

    public final void showImportantToast(Context context, String msg) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(msg, "text");
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // Gravity CENTER with zero offsets puts this toast in the middle of the screen instead of
        // the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public final void showLongToast(Context context, int textRes) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The plain variants keep the default toast position and pass the resource id straight to
        // Toast.makeText without resolving it here.
        Toast.makeText(context, textRes, Toast.LENGTH_LONG).show();
    }

    public final void showShortToast(Context context, int textRes) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public final void showShortToast(Context context, String msg) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(msg, "text");
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public final void showLongToast(Context context, String msg) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(msg, "text");
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    private ToastUtils() {

        super();
        INSTANCE = this;
    }

    static {
        new ToastUtils();
    }
}
