package app.permission;

/**
 * The type Permission text ids.
 *
 */
public final class PermissionTextIds {
  /**
   * The constant denyCloseTextId.
   */
  public static final int denyCloseTextId = 2131886414;

  /**
   * The constant confirmTextId.
   */
  public static final int confirmTextId = 2131886415;

  /**
   * The constant settingTextId.
   */
  public static final int settingTextId = 2131886416;
}
