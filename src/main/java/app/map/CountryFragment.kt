/*
 * Shows a fixed, scrolling list of countries and opens the per-country cam screen for the one
 * tapped. onViewCreated builds a list that mixes CountryItem entries with four plain string
 * entries, wires a CountryClickListener into CountryAdapter, and attaches both to the RecyclerView
 * found by ViewIds.country_recycler. Each tap first moves a click counter, which starts from and
 * is compared against a long stored in PreferenceStore under CamsConfig.countryAdCountKey,
 * wrapping back to 1 on a match. The tapped country's name then goes to Display_Country_Cams as
 * the "country" extra.
 */
package app.map

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CountryAdapter
import app.data.CamsConfig
import app.listener.CountryClickListener
import app.model.CountryItem
import app.prefs.PreferenceStore
import app.res.ViewIds
import com.example.liveearthcam.activities.Display_Country_Cams
import com.kaopiz.kprogresshud.KProgressHUD
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R

/**
 * Keeps a no-argument constructor, which the fragment framework needs to recreate the fragment
 * after a configuration change or process restart.
 */
class CountryFragment() : Fragment() {

    /**
     * Set in onViewCreated to the same list object that is filled there and given to
     * CountryAdapter; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var lstCountry: ArrayList<Any>
    /**
     * Indeterminate spinner, not cancellable, with the background dimmed to 0.5; public and
     * lateinit, so it may only be touched after onViewCreated has run.
     */
    lateinit var pDailog: KProgressHUD
    /**
     * Read once when the fragment object is constructed, so PreferenceStore.getInstance() must
     * already work at that point. It starts equal to the stored threshold (1 if the key is
     * absent), so the first tap takes the reset branch. With a stored value of 3, taps move the
     * counter 3→1, 1→2, 2→3, 3→1, so resets fall on taps 1, 4, 7 and so on. The counter lives only
     * in this instance; a new fragment starts again from the stored value.
     */
    private var clickCount: Long = PreferenceStore.getInstance().getLong(CamsConfig.countryAdCountKey, 1L)


    /**
     * Accessors used by the click listener below; setClickCount changes only this field and writes
     * nothing back to PreferenceStore.
     */
    fun getClickCount(): Long {
        return clickCount
    }

    fun setClickCount(clickCount: Long) {
        this.clickCount = clickCount
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.country_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        pDailog = KProgressHUD.create(requireContext())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Loading ad")
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)


        var activity = requireActivity()
        // items and lstCountry name the same list, so the entries added below are exactly what the
        // adapter receives, in display order.
        var items = ArrayList<Any>().also { lstCountry = it }
        items.add(CountryItem("USA", "Watch all United States Live Cams", R.drawable.usa, 0))
        items.add(CountryItem("UK", "Watch all United Kingdom Live Cams", R.drawable.uk, 0))
        // Plain strings sit between the countries at fixed positions, which is why the list is
        // typed Any rather than CountryItem.
        items.add("one")
        items.add(CountryItem("Germany", "Watch all Germany Live Cams", R.drawable.germany, 0))
        items.add(CountryItem("Brazil", "Watch all Brazil Live Cams", R.drawable.brazil, 0))
        items.add(CountryItem("Australia", "Watch all Australia Live Cams", R.drawable.australia, 0))
        items.add(CountryItem("Italy", "Watch all italy Live Cams", R.drawable.italy, 0))
        items.add(CountryItem("Turkey", "Watch all turkey Live Cams", R.drawable.turkey, 0))
        items.add(CountryItem("France", "Watch all france Live Cams", R.drawable.france, 0))
        items.add(CountryItem("Spain", "Watch all Spain Live Cams", R.drawable.spain, 0))
        items.add(CountryItem("Thailand", "Watch all Thailand Live Cams", R.drawable.thailand, 0))
        items.add("two")
        items.add(CountryItem("Bosnia", "Watch all Bosnia Live Cams", R.drawable.bosnia, 0))
        items.add(CountryItem("Estonia", "Watch all Estonia Live Cams", R.drawable.estonia, 0))
        items.add(CountryItem("Hong Kong", "Watch all Hong Kong Live Cams", R.drawable.hong_kong, 0))
        items.add(CountryItem("Argentina", "Watch all Argentina Live Cams", R.drawable.argentina, 0))
        items.add(CountryItem("Vietnam", "Watch all Vietnam Live Cams", R.drawable.vietnam, 0))
        items.add(
            CountryItem(
                "Luxembourg",
                "Watch all Luxembourg Live Cams",
                R.drawable.luxembourg,
                0
            )
        )
        items.add(
            CountryItem(
                "South Africa",
                "Watch all South Africa Live Cams",
                R.drawable.south_africa,
                0
            )
        )
        items.add(CountryItem("Singapore", "Watch all Singapore Live Cams", R.drawable.singapore, 0))
        items.add(CountryItem("Serbia", "Watch all Serbia Live Cams", R.drawable.sebria, 0))
        items.add(CountryItem("Andorra", "Watch all Andorra Live Cams", R.drawable.andorra, 0))
        items.add("three")
        items.add(CountryItem("Ireland", "Watch all Ireland Live Cams", R.drawable.ireland, 0))
        items.add(
            CountryItem(
                "Faroe Islands",
                "Watch all Faroe Islands Live Cams",
                R.drawable.faroe_island,
                0
            )
        )
        items.add(CountryItem("Belgium", "Watch all Belgium Live Cams", R.drawable.belgium, 0))
        items.add(CountryItem("Latvia", "Watch all Latvia Live Cams", R.drawable.latvia, 0))
        items.add("four")
        items.add(CountryItem("Mexico", "Watch all Mexico Live Cams", R.drawable.mexico, 0))
        items.add(CountryItem("Chile", "Watch all Chile Live Cams", R.drawable.chile, 0))
        items.add(CountryItem("Hungary", "Watch all Hungary Live Cams", R.drawable.hungary, 0))
        items.add(CountryItem("Denmark", "Watch all Denmark Live Cams", R.drawable.denmark, 0))
        items.add(CountryItem("Ukraine", "Watch all Ukraine Live Cams", R.drawable.ukraine, 0))
        items.add(
            CountryItem(
                "New Zealand",
                "Watch all New Zealand Live Cams",
                R.drawable.new_zealand,
                0
            )
        )
        items.add(
            CountryItem(
                "Netherlands",
                "Watch all Netherlands Live Cams",
                R.drawable.neatherland,
                0
            )
        )
        items.add(CountryItem("Greece", "Watch all Greece Live Cams", R.drawable.greece, 0))
        items.add(
            CountryItem(
                "Switzerland",
                "Watch all Switzerland Live Cams",
                R.drawable.switzerland,
                0
            )
        )
        items.add(CountryItem("Finland", "Watch all Finland Live Cams", R.drawable.finland, 0))
        items.add(CountryItem("Norway", "Watch all Norway Live Cams", R.drawable.norway, 0))
        items.add(CountryItem("Canada", "Watch all Canada Live Cams", R.drawable.canada, 0))
        items.add(CountryItem("Sweden", "Watch all Sweden Live Cams", R.drawable.sweden, 0))
        items.add(CountryItem("Poland", "Watch all Poland Live Cams", R.drawable.poland, 0))
        items.add(CountryItem("Russia", "Watch all Russia Live Cams", R.drawable.russia, 0))
        items.add(CountryItem("Japan", "Watch all Japan Live Cams", R.drawable.japan, 0))
        items.add(CountryItem("Croatia", "Watch all Croatia Live Cams", R.drawable.croatia, 0))
        items.add(CountryItem("Iceland", "Watch all Iceland Live Cams", R.drawable.iceland, 0))
        items.add(CountryItem("Austria", "Watch all Austria Live Cams", R.drawable.austria, 0))


        val clickListener = object : CountryClickListener {
            // The threshold is read again on every tap, so a changed stored value takes effect
            // without recreating the fragment. Both branches launch the same screen with the same
            // extra and differ only in how the counter moves and how a missing activity is
            // handled.
            override fun onCountryClick(country: CountryItem) {
                // Every n-th click (n read from preferences) resets the counter
                if (getClickCount() == PreferenceStore.getInstance()
                        .getLong(CamsConfig.countryAdCountKey, 1L)
                ) {
                    setClickCount(1L)
                    // If the fragment is detached, getActivity() is null and no screen opens,
                    // although the counter has already been reset.
                    getActivity()?.let { activity ->
                        val intent =
                            Intent(activity, Display_Country_Cams::class.java).apply {
                                // The name exactly as listed above, spaces included (for example
                                // "Hong Kong"), travels as the "country" string extra.
                                putExtra("country", country.name)
                            }
                        startActivity(intent)
                    }
                } else {
                    setClickCount(getClickCount() + 1L)
                    // This branch needs an attached activity: a null getActivity() makes !! throw
                    // a NullPointerException after the counter was incremented.
                    getActivity()!!.let { activity ->
                        val intent =
                            Intent(activity, Display_Country_Cams::class.java).apply {
                                putExtra("country", country.name)
                            }
                        startActivity(intent)
                    }
                }
            }
        }

        // Built after the list is fully populated, so no change notification is needed.
        val countryAdapter = CountryAdapter(
            activity,
            lstCountry,
            clickListener
        )

        val countryRVId = ViewIds.country_recycler
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // relayout of itself.
        requireView().findViewById<RecyclerView>(ViewIds.country_recycler)
            .setHasFixedSize(true)
        // Without a layout manager the RecyclerView shows no rows.
        requireView().findViewById<RecyclerView>(countryRVId)
            .layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(countryRVId)
            .adapter = countryAdapter

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
