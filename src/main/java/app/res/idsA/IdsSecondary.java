/*
 * Holds two integer constants, each inlined by the compiler into readers.
 */
package app.res.idsA;

public final class IdsSecondary {
  public static final int firstResId = 2131558464;

  public static final int secondResId = 2131558491;
}
