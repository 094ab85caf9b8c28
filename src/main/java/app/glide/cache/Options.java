/*
 * Holds a set of option-to-value pairs and acts as a Glide cache `Key` for them. `set` and
 * `putAll` fill the map, and `get` reads a stored value or falls back to the option's default.
 * `updateDiskCacheKey` feeds every stored entry through its own option's updater into one digest.
 * Equality and hashing come from the map, so two instances with equal entries are interchangeable
 * as keys.
 */
package app.glide.cache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class Options implements Key {
  private final androidx.collection.ArrayMap<Option<?>, Object> values = new com.bumptech.glide.util.CachedHashCodeArrayMap<>();

  private static <T> void updateOption(
      Option<T> option,
      Object value,
      MessageDigest md) {
    // The unchecked cast is sound because `set` only pairs an `Option<T>` with a `T`.
    option.updateDiskCacheKey((T) value, md);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Every stored entry contributes, in the map's iteration order. Options left at their defaults
    // were never stored and add nothing.
    for (int i = 0; i < values.size(); i++) {
      updateOption(values.keyAt(i), values.valueAt(i), messageDigest);
    }
  }

  public <T> T get(Option<T> option) {
    // `containsKey` is used instead of a null check, so an explicitly stored `null` is returned as
    // `null` rather than replaced by the default.
    return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
  }

  public void putAll(Options other) {
    // Entries from `other` overwrite entries in this map that have an equal option key.
    values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) other.values);
  }

  /**
   * Returns `this` so several `set` calls can be chained.
   */
  public <T> Options set(Option<T> option, T value) {
    values.put(option, value);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
