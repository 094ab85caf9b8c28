/*
 * Holds one global Boolean producer; reading flag before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package app.state

import android.annotation.SuppressLint

import app.function.Producer

@SuppressLint("StaticFieldLeak")
object FlagStore {
    lateinit var flag: Producer<Boolean>
}
