/*
 * Stores one flag per permission in a private preference file, so a later request can tell whether
 * that permission was asked for before.
 */
package app.permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which permissions have been asked for (TedPermission's TedPermissionBase).
 */
public abstract class PermissionBase {

  private static final String PREFS_NAME_PERMISSION = "PREFS_NAME_PERMISSION";
  private static final String PREFS_IS_FIRST_REQUEST = "IS_FIRST_REQUEST";

  /**
   * Marks each permission as requested, so it is no longer a first request.
   */
  public static void markPermissionsRequested(Context context, String[] permissions) {
    SharedPreferences.Editor editor =
        context.getSharedPreferences(PREFS_NAME_PERMISSION, Context.MODE_PRIVATE).edit();
    for (String permission : permissions) {
      // The key is IS_FIRST_REQUEST, an underscore and the permission name; a repeated permission
      // just writes the same key again, and apply() saves in the background.
      editor.putBoolean(PREFS_IS_FIRST_REQUEST + "_" + permission, false);
    }
    editor.apply();
  }
}
