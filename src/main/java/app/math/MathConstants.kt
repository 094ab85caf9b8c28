/*
 * Precomputed doubles: ln 2, the ulp of 1.0, and that value's square and fourth roots.
 */
package app.math

import kotlin.math.ln
import kotlin.math.sqrt

internal object MathConstants {
    @JvmField val LN2 = ln(2.0)
    @JvmField val EPSILON = Math.ulp(1.0)
    @JvmField val SQRT_EPSILON = sqrt(EPSILON)
    @JvmField val FOURTH_ROOT_EPSILON = sqrt(SQRT_EPSILON)
}
