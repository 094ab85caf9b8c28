/*
 * Shows a list of MenuItem entries in a RecyclerView, one row per item. onCreateViewHolder
 * inflates the row layout from IdsDelta.thirdResId, and MenuViewHolder finds its text view by
 * IdResources.text. onBindViewHolder then fills that row from the item at the given position. The
 * row count is the size of the list passed to the constructor.
 */
package app.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res.idsB.IdResources
import app.res.idsB.IdsDelta

class MenuAdapter(
    private val context: Context,
    private val menuItems: List<MenuItem>
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // Click listener, text and icon are set on every bind, so a reused holder always shows this
        // item's values.
        holder.root.setOnClickListener(menuItems[position].onClickListener)
        holder.title.text = menuItems[position].text
        // The icon goes in the left slot at its intrinsic size. When an item has no icon, all
        // drawables are cleared so a recycled row drops its old icon.
        menuItems[position].icon?.let {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    it
                ), null, null, null
            )
        } ?: holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(IdsDelta.thirdResId, parent, false)
        return MenuViewHolder(view)
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    /**
     * Init visual properties
     */
    inner class MenuViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val root: View
        val title: TextView

        init {
            this.root = root
            // The view is looked up once per holder and reused on every later bind.
            title = root.findViewById(IdResources.text)
        }
    }
}
