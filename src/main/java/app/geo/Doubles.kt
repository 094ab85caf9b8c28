package app.geo

/** Null-safe equality for boxed Doubles. */
fun doublesEqual(a: Double?, b: Double?): Boolean =
    if (a == null) b == null else b?.compareTo(a) == 0
