package app.res.attrs;

/**
 * Pairs a zero index with a one-element array it can address.
 */
public final class AttrIdsArray {
  public static final int index = 0;

  public static final int[] resIds = {
    2130968929
  };
}
