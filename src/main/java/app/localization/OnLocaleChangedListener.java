/*
 * Both calls happen synchronously inside recreate(), before the activity is actually rebuilt.
 */
package app.localization;

/** Told before and after an activity is recreated for a new language. */
public interface OnLocaleChangedListener {
    void onBeforeLocaleChanged();

    void onAfterLocaleChanged();
}
