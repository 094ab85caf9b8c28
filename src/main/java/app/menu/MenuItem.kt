/*
 * Holds an optional label, icon resource and click listener, and compares items by all three
 * values. The listener is compared with its own equals, so two items with different lambda
 * instances are unequal.
 */
package app.menu

import android.view.View

class MenuItem(
    val text: String? = null,
    val icon: Int? = null,
    val onClickListener: View.OnClickListener? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MenuItem) return false
        return text == other.text && icon == other.icon && onClickListener == other.onClickListener
    }

    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        // Each null field contributes 0 and the result is multiplied by 31 before each next field
        // is added, so an item with all fields null hashes to 0.
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (onClickListener?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MenuItem(text=$text, icon=$icon, onClickListener=$onClickListener)"
    }

}
