/*
 * Defines a named image-loading option that has a default value and a rule for writing a given
 * value into a disk-cache digest. Options are identified only by their key string. `equals`,
 * `hashCode` and the cached UTF-encoded key bytes all derive from it. `updateDiskCacheKey` passes
 * those bytes, the value and the digest to the updater. The factories without an updater use a
 * shared no-op, so such options never affect the digest.
 */
package app.glide.cache;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class Option<T> {

  /**
   * One shared untyped instance serves every `T`. It touches none of its arguments, so the
   * unchecked cast in `noOpUpdater` cannot fail when used.
   */
  private static final OptionUpdater<Object> NO_OP_UPDATER = new OptionUpdater<Object>() {
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
      // Do nothing.
    }
  };

  private final T defaultValue;
  private final OptionUpdater<T> updater;
  private final String key;
  /**
   * Computed lazily. Two threads may both encode it, but they produce equal content, and
   * `volatile` publishes the array fully.
   */
  private volatile byte[] keyBytes;

  private Option(String key, T defaultValue, OptionUpdater<T> updater) {
    // An empty key is rejected at construction, as is a `null` updater two lines below.
    this.key = Preconditions.checkNotEmpty(key);
    this.defaultValue = defaultValue;
    this.updater = Preconditions.checkNotNull(updater);
  }

  public static <T> Option<T> of(String key, T defaultValue,
      OptionUpdater<T> updater) {
    return new Option<>(key, defaultValue, updater);
  }

  private static <T> OptionUpdater<T> noOpUpdater() {
    return (OptionUpdater<T>) NO_OP_UPDATER;
  }

  private byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = key.getBytes(Key.CHARSET);
    }
    return keyBytes;
  }

  public static <T> Option<T> keyOnly(String key) {
    return new Option<>(key, null, Option.<T>noOpUpdater());
  }

  public static <T> Option<T> keyWithDefault(String key, T defaultValue) {
    return new Option<>(key, defaultValue, Option.<T>noOpUpdater());
  }

  public T getDefaultValue() {
    return defaultValue;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      // Only the key is compared, so two options with the same key but different defaults or
      // updaters count as the same map key.
      return key.equals(other.key);
    }
    return false;
  }

    public void updateDiskCacheKey(T value,
        MessageDigest messageDigest) {
    updater.update(getKeyBytes(), value, messageDigest);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" + "key='" + key + '\'' + '}';
  }

  public interface OptionUpdater<T> {
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }
}
