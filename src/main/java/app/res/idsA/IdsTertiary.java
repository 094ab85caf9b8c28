/*
 * Holds one integer constant; compile-time constants are inlined into readers.
 */
package app.res.idsA;

public final class IdsTertiary {
  public static final int resId = 2131755009;
}
