/*
 * Holds two integer constants, each inlined by the compiler into readers.
 */
package app.res.idsB;

public final class IdsBeta {
  public static final int firstResId = 2131166035;

  public static final int secondResId = 2131166036;
}
