/*
 * Holds one integer constant; compile-time constants are inlined into readers.
 */
package app.res.idsB;

public final class IdsEpsilon {
  public static final int resId = 2131820545;
}
