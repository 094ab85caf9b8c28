/*
 * Holds one integer constant; compile-time constants are inlined into readers.
 */
package app.res.attrs;

public final class AttrIdsA {
  public static final int resId = 2130968921;
}
