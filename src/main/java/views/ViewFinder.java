/*
 * Static lookup helper for the view bindings; it cannot be instantiated.
 */
package views;

import android.view.View;

/**
 * View lookup for the hand-written view bindings.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** The view with this id in the tree under rootView, or null when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findRequiredView(View rootView, int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) rootView.findViewById(id);
    }
}
