package app.permission;

/**
 * The type Permission message ids.
 *
 */
public final class PermissionMessageIds {
  /**
   * The constant defaultMessageId.
   */
  public static final int defaultMessageId = 2131952123;
}
