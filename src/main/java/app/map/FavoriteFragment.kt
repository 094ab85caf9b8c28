/*
 * Lists the favourite cams stored in the database and switches between that list and an
 * empty-state panel. onViewCreated reloads the shared CamsConfig.camList from
 * CamDatabaseHelper.getFavCams(), then either binds it to the favourites RecyclerView through
 * FavoritesAdapter or shows the empty panel. A delete callback from the adapter removes the row
 * from that same shared list and returns to the empty panel when the list runs out. Tapping the
 * empty panel swaps in CategoriesFragment and restyles the activity's tab cards to mark
 * categories.
 */
package app.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FavoritesAdapter
import app.cache.db.CamDatabaseHelper
import app.data.CamsConfig
import app.listener.FavoriteDeleteListener
import app.model.FavoriteItem
import app.res.ViewIds
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

/**
 * Shows the favorite cams, read from the database into CamsConfig.camList.
 */
class FavoriteFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.favorite_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // camList holds the favourites table while this screen shows it. Cam_Play adds to it without
        // reading the table, so it is refilled from the database each time; requires an attached activity.
        var activity = getActivity()!!
        // A new helper is made per view creation; the cursor it returns is closed below on both
        // the filled and the null-or-empty path.
        val dbHandler = CamDatabaseHelper(activity)

        val itemCursor = dbHandler.getFavCams()
        // Cleared before any reading, even when the cursor turns out null or empty, so entries
        // from an earlier visit never remain.
        CamsConfig.camList.clear()

        if (itemCursor != null && itemCursor.count > 0) {
            showContent()

            if (itemCursor.moveToFirst()) {
                do {
                    // Values are taken by column position, not by name, in the order 1, 2, 5, 6,
                    // 0, 3, 4, so the column order returned by getFavCams must keep matching this
                    // mapping onto FavoriteItem's parameters.
                    CamsConfig.camList.add(
                        FavoriteItem(
                            itemCursor.getString(1),
                            itemCursor.getString(2),
                            itemCursor.getString(5),
                            itemCursor.getString(6),
                            itemCursor.getString(0),
                            itemCursor.getString(3),
                            itemCursor.getString(4)
                        )
                    )
                } while (itemCursor.moveToNext())

                // The adapter gets camList itself, so deletes through it change the shared list
                // directly.
                populateFavorites(CamsConfig.camList)
            }
            itemCursor.close()
        } else {
            itemCursor?.close()
            showEmptyState()
        }
        // Only the empty-state panel gets a click handler; it leads to the categories screen.
        view.findViewById<LinearLayout>(ViewIds.emptyState).setOnClickListener {
            openCategories(it)
        }
    }


    /**
     * Opens the categories screen and highlights the categories tab.
     *
     * @param view the clicked view
     */
    private fun openCategories(view: View) {
        // Requires an attached activity. commit() only schedules the replacement of
        // frag_container, so the tab restyle below runs before CategoriesFragment is on screen.
        var activity = getActivity()!!
        activity.supportFragmentManager.beginTransaction().let {
            it.replace(R.id.frag_container, CategoriesFragment())
            it.commit()
        }
        selectCategoriesTab()
    }


    private fun populateFavorites(list: ArrayList<FavoriteItem>) {
        var ID = ViewIds.favorites_recycler
        requireView().findViewById<RecyclerView>(ID).setHasFixedSize(true)

        // use a linear layout manager
        requireView().findViewById<RecyclerView>(ID)
            .layoutManager = LinearLayoutManager(getActivity()!!)

        // specify an adapter
        requireView().findViewById<RecyclerView>(ID)
            .adapter = FavoritesAdapter(
            getActivity()!!,
            list,
            object : FavoriteDeleteListener {
                override fun onDelete(position: Int) {
                    // position must be a valid index into list when the callback fires, otherwise
                    // removeAt throws IndexOutOfBoundsException.
                    list.removeAt(position)
                    requireView().findViewById<RecyclerView>(ID)
                        .adapter!!
                        .notifyItemRemoved(position)
                    // After the animated single-row removal, a full data-set change rebinds every
                    // remaining row.
                    requireView().findViewById<RecyclerView>(ID)
                        .adapter!!
                        .notifyDataSetChanged()
                    // Deleting the last entry brings back the empty panel, whose click handler was
                    // already set in onViewCreated.
                    if (list.size <= 0) {
                        showEmptyState()
                    } else {
                        showContent()
                    }
                }
            }
        )
    }

    /**
     * This method and showContent keep exactly one of the recycler and the empty panel visible;
     * GONE also frees the hidden view's layout space.
     */
    private fun showEmptyState() {
        requireView().findViewById<RecyclerView>(ViewIds.favorites_recycler).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ViewIds.emptyState).setVisibility(View.VISIBLE)
    }

    private fun showContent() {
        requireView().findViewById<RecyclerView>(ViewIds.favorites_recycler).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(ViewIds.emptyState).setVisibility(View.GONE)
    }


    /**
     * Works on views of the host activity, not of this fragment, so every ID must exist in the
     * activity layout or the call fails with a NullPointerException. The camera, map, country and
     * favourites cards get a white background, their plain icon and a dark gray label. Categories
     * gets its highlighted icon and a purple label, while its card background is left as it was.
     */
    fun selectCategoriesTab() {
        requireActivity().findViewById<TextView>(ViewIds.categories_title)
            .setText("Categories")

        requireActivity().findViewById<CardView>(ViewIds.camera_card)
            .setCardBackgroundColor(getResources().getColor(R.color.white))
        requireActivity().findViewById<ImageView>(ViewIds.camera_icon)
            .setImageResource(R.drawable.ic_camera_white)
        requireActivity().findViewById<TextView>(ViewIds.camera_label)
            .setTextColor(getResources().getColor(R.color.dark_gray))

        requireActivity().findViewById<CardView>(ViewIds.map_card)
            .setCardBackgroundColor(getResources().getColor(R.color.white))
        requireActivity().findViewById<ImageView>(ViewIds.map_icon)
            .setImageResource(R.drawable.ic_map2)
        requireActivity().findViewById<TextView>(ViewIds.map_label)
            .setTextColor(getResources().getColor(R.color.dark_gray))

        requireActivity().findViewById<CardView>(ViewIds.country_card)
            .setCardBackgroundColor(getResources().getColor(R.color.white))
        requireActivity().findViewById<ImageView>(ViewIds.country_icon)
            .setImageResource(R.drawable.ic_country2)
        requireActivity().findViewById<TextView>(ViewIds.country_label)
            .setTextColor(getResources().getColor(R.color.dark_gray))

        requireActivity().findViewById<ImageView>(ViewIds.category_icon)
            .setImageResource(R.drawable.ic_catagory1)
        requireActivity().findViewById<TextView>(ViewIds.category_label)
            .setTextColor(getResources().getColor(R.color.purple))

        requireActivity().findViewById<CardView>(ViewIds.favorites_card)
            .setCardBackgroundColor(getResources().getColor(R.color.white))
        requireActivity().findViewById<ImageView>(ViewIds.favorites_icon)
            .setImageResource(R.drawable.ic_fav4)
        requireActivity().findViewById<TextView>(ViewIds.favorites_label)
            .setTextColor(getResources().getColor(R.color.dark_gray))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
