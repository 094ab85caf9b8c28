/*
 * Two-method callback through which a permission request reports its result.
 */
package app.permission;

import java.util.List;

/**
 * Told the outcome of a permission request: all granted, or the permissions that were denied.
 */
public interface PermissionListener {
  void onPermissionGranted();

  void onPermissionDenied(List<String> deniedPermissions);
}
