/*
 * Holds four integer constants, each inlined by the compiler into any reader.
 */
package app.res.idsB;

public final class IdsGamma {
  public static final int firstResId = 2131230914;

  public static final int secondResId = 2131230915;

  public static final int thirdResId = 2131230917;

  public static final int fourthResId = 2131230918;
}
