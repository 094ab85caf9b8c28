/*
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
package util;

/**
 * Array helpers.
 */
public final class ArrayUtils {
  private ArrayUtils() {
  }

  /** True for a null or zero-length array. */
  public static boolean isEmpty(String[] array) {
    return array == null || array.length == 0;
  }
}
