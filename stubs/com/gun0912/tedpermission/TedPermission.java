// Stand-in for TedPermission 2.x's TedPermission builder (the library is not served by any
// registry here). It asks for nothing: check() reads the current grant state of each permission
// (which a test host sets), reports all-granted, or shows the denied message and reports the
// denied ones.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TedPermission {

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private List<String> permissions = Collections.emptyList();

        Builder(Context context) {
            if (context == null) {
                throw new NullPointerException("context must not be null");
            }
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions == null
                    ? Collections.<String>emptyList() : Arrays.asList(permissions);
            return this;
        }

        public void check() {
            if (listener == null) {
                throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
            }
            if (permissions.isEmpty()) {
                throw new IllegalArgumentException("You must setPermissions() on TedPermission");
            }
            ArrayList<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                // This stub only reads the current grant state: a permission that is missing stays
                // denied and the listener is called before check() returns. TedPermission itself
                // asks the user for the missing permissions and reports once they answer.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            showDeniedMessage();
            listener.onPermissionDenied(denied);
        }

        /** An AlertDialog over a live Activity, otherwise a Toast; nothing when no message is set. */
        private void showDeniedMessage() {
            if (TextUtils.isEmpty(deniedMessage)) {
                return;
            }
            Activity activity = findActivity(context);
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                new AlertDialog.Builder(activity)
                        .setMessage(deniedMessage)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else {
                Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
            }
        }

        private static Activity findActivity(Context context) {
            Context c = context;
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }
    }
}
