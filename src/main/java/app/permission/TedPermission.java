package app.permission;

import android.content.Context;

/**
 * The type Ted permission.
 *
 */
public class TedPermission extends PermissionBase {

  public static final String TAG = "e";

  /**
   * Create tedPermission builder.
   *
   * @param context the context
   * @return the ted permission builder
   */
  public static Builder create(Context context) {
    return new Builder(context);
  }


  /**
   * The type Builder.
   *
   */
  public static class Builder extends PermissionBuilderBase<Builder> {
    /**
     * Private, so create() is the only way to obtain a Builder.
     */
    private Builder(Context context) {
      super(context);
    }

    /**
     * Check permission.
     */
    public void check() {
      // Throws IllegalArgumentException if no listener or no permissions were set.
      start();
    }
  }
}
