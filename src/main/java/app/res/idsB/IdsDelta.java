/*
 * Holds four integer constants; the first four are consecutive, differing by one each.
 */
package app.res.idsB;

public final class IdsDelta {
  public static final int firstResId = 2131558454;

  public static final int secondResId = 2131558455;

  public static final int thirdResId = 2131558456;

  public static final int fourthResId = 2131558457;
}
