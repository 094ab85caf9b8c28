/*
 * Stand-in for TedPermission's TedPermissionActivity (gun0912/TedPermission; its core part is not
 * served): a small activity that asks Android for the permissions it is started with
 * (requestPermissions) and reports to the listener handed to startActivity either that all are
 * granted or which were denied. When permissions are denied and a deny message was set, that
 * message is shown first in a dialog whose button (the close text) reports the denial.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import app.permission.PermissionListener;

public class TedPermissionActivity extends Activity {

    private static final int REQ_CODE_PERMISSION_REQUEST = 10;

    private static Deque<PermissionListener> permissionListenerStack;

    private CharSequence denyTitle;
    private CharSequence denyMessage;
    private CharSequence deniedCloseButtonText;

    public static void startActivity(Context context, Intent intent, PermissionListener listener) {
        if (permissionListenerStack == null) {
            permissionListenerStack = new ArrayDeque<>();
        }
        permissionListenerStack.push(listener);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String[] permissions = intent.getStringArrayExtra("permissions");
        denyTitle = intent.getCharSequenceExtra("deny_title");
        denyMessage = intent.getCharSequenceExtra("deny_message");
        deniedCloseButtonText = intent.getCharSequenceExtra("denied_dialog_close_text");

        // No rationale dialog comes before the system request here, as TedPermission shows when a
        // rationale message is set.
        List<String> needPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }
        if (needPermissions.isEmpty()) {
            permissionResult(null);
        } else {
            requestPermissions(needPermissions.toArray(new String[0]), REQ_CODE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.isEmpty() || TextUtils.isEmpty(denyMessage)) {
            permissionResult(deniedPermissions);
            return;
        }
        // TedPermission's deny dialog can add a button opening the app's settings; here the close
        // text is the only way out.
        new AlertDialog.Builder(this)
                .setTitle(denyTitle)
                .setMessage(denyMessage)
                .setCancelable(false)
                .setPositiveButton(deniedCloseButtonText, (dialog, which) -> permissionResult(deniedPermissions))
                .show();
    }

    private void permissionResult(List<String> deniedPermissions) {
        finish();
        overridePendingTransition(0, 0);
        if (permissionListenerStack != null && !permissionListenerStack.isEmpty()) {
            PermissionListener listener = permissionListenerStack.pop();
            if (deniedPermissions == null || deniedPermissions.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(deniedPermissions);
            }
            if (permissionListenerStack.isEmpty()) {
                permissionListenerStack = null;
            }
        }
    }
}
