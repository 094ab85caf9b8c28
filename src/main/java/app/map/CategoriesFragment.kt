/*
 * Shows a fixed set of category views and turns each tap into a launch of the category screen.
 * onCreateView only inflates the layout, and onViewCreated wires one click listener per category.
 * Every view id listed must exist in categories_fragment, or findViewById returns null and setting
 * the listener throws.
 */
package app.map

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.liveearthcam.activities.Display_Category_Cams
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

/**
 * Lists the catalogue's eight categories. A click opens Display_Category_Cams with the category in the
 * "cate" extra (the value Display_Category_Cams matches; "beach" selects the beaches list) and its
 * title in "cate_title".
 */
class CategoriesFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.categories_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each triple is a view id, the key sent as "cate" and the title string; adding a category
        // takes a view in the layout and a triple here, with a key the category screen recognises.
        val categories = listOf(
            Triple(R.id.cate_beaches, "beach", R.string.b_cate_beaches),
            Triple(R.id.cate_airport, "airport", R.string.b_cate_airport),
            Triple(R.id.cate_animal, "animal", R.string.b_cate_animal),
            Triple(R.id.cate_street, "street", R.string.b_cate_street),
            Triple(R.id.cate_city, "city", R.string.b_cate_city),
            Triple(R.id.cate_highway, "highway", R.string.b_cate_highway),
            Triple(R.id.cate_nature, "nature", R.string.b_cate_nature),
            Triple(R.id.cate_port, "port", R.string.b_cate_port)
        )
        for ((viewId, cate, titleRes) in categories) {
            // getString runs at click time, so the title follows the language in effect when
            // tapped.
            view.findViewById<View>(viewId).setOnClickListener {
                startActivity(
                    Intent(requireActivity(), Display_Category_Cams::class.java)
                        .putExtra("cate", cate)
                        .putExtra("cate_title", getString(titleRes))
                )
            }
        }
    }
}
