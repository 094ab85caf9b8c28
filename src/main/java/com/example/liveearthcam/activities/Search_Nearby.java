/*
 * Shows places of one category near the user and opens navigation to a tapped place. onCreate
 * reads the category text and an image resource id from the starting Intent, then starts a
 * category search with default SearchSettings. The search callback turns each result that has a
 * distance into a PlaceItem and appends it to the list the adapter displays. A tapped place starts
 * NavigationMapBox with its coordinates as "des_lat" and "des_lng". The running SearchTask is kept
 * so onDestroy can cancel it, a banner is requested on every resume, and both back paths finish
 * only after the interstitial callback.
 */
package com.example.liveearthcam.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R;

import app.place.PlaceResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import app.adapter.NearbyPlacesAdapter;

import app.search.CategorySearcher;
import app.search.SearchProvider;
import app.search.SearchResponseMeta;
import app.search.SearchResultListener;
import app.search.SearchSettings;
import app.search.SearchTask;

import app.model.PlaceItem;

import app.ads.AdMobAdManager;
import app.ads.AdManager;

import app.data.CamsConfig;

import app.listener.NearbyPlaceClickListener;

import kotlin.Unit;

public class Search_Nearby extends AppCompatActivity {

    CategorySearcher searchClient;
    /**
     * Handle of the running search, set at the end of onCreate and used only for cancellation in
     * onDestroy.
     */
    SearchTask searchCall;
    RecyclerView resultsList;
    NearbyPlacesAdapter nearbyAdapter;
    ArrayList<PlaceItem> results = new ArrayList<>();
    /**
     * Drawable id from the "IMAGE" extra, 0 when the extra is absent, attached unchanged to every
     * PlaceItem.
     */
    int imageResId;
    String category;
    TextView headingText;
    FrameLayout bannerContainer;
    ProgressDialog loadingDialog;
    ImageView backButton;


    @Override
    public void onBackPressed() {
        // No super call; the activity closes only inside the interstitial callback, whichever
        // Boolean it passes.
        AdManager.Companion.loadInterstitial(Search_Nearby.this, CamsConfig.Companion.getAdConfig(), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {

                finish();
                return null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_nearby);
        headingText = findViewById(R.id.heading_txt_nearby);
        backButton = findViewById(R.id.back_from_search);
        bannerContainer = findViewById(R.id.banner_container_nearby);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        // Stays up until the first results or error callback dismisses it.
        loadingDialog.show();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.Companion.loadInterstitial(Search_Nearby.this, CamsConfig.Companion.getAdConfig(), new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {

                        finish();
                        return null;
                    }
                });


            }
        });
        resultsList = findViewById(R.id.search_recycler);

        resultsList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads from results, which stays empty until the search callback fills it.
        nearbyAdapter = new NearbyPlacesAdapter(Search_Nearby.this, results, new NearbyPlaceClickListener() {
            @Override
            public void onPlaceClicked(double latitude, double longitude) {

                Intent intent = new Intent(Search_Nearby.this, NavigationMapBox.class);
                intent.putExtra("des_lat", latitude);
                intent.putExtra("des_lng", longitude);
                startActivity(intent);
            }
        });
        imageResId = getIntent().getIntExtra("IMAGE", 0);
        category = getIntent().getStringExtra("CATE");
        // An empty category leaves the heading text from the layout in place.
        if (!category.isEmpty()) {
            headingText.setText(category);
        }
        resultsList.setAdapter(nearbyAdapter);
        SearchResultListener callback = new SearchResultListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResults(List<? extends PlaceResult> placeResults, SearchResponseMeta response) {
                // Both branches dismiss the dialog; an empty result only logs, leaving the list
                // unchanged.
                if (placeResults.isEmpty()) {
                    Log.d("SearchApiExample", "No category search results");
                    loadingDialog.dismiss();
                } else {
                    loadingDialog.dismiss();
                    for (PlaceResult result : placeResults) {
                        // Results without a distance are dropped, so fewer rows can appear than
                        // results returned.
                        if (result != null && result.getDistanceMeters() != null) {
                            // Meters are divided by 1000 and printed with two decimals in the
                            // default locale; for example, 2534 meters gives "2.53 K.M".
                            String distance = String.format("%.2f K.M", result.getDistanceMeters() / 1000);

                            // Create PlaceItem object with additional data
                            PlaceItem place = new PlaceItem(result.getName(), result.getAddress().format(),
                                    result.getCoordinate().latitude(), result.getCoordinate().longitude(),
                                    distance, imageResId);

                            results.add(place);
                        }
                    }
                    // A single full refresh after the loop covers every item added in this
                    // callback.
                    nearbyAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onError(Exception e) {
                // Errors end the loading state the same way results do, then show the exception
                // message briefly.
                loadingDialog.dismiss();
                Toast.makeText(Search_Nearby.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        searchClient = SearchProvider.getCategorySearcher();
        // Builder defaults with nothing customized.
        SearchSettings config = new SearchSettings.NetworkUtil().build();
        // The raw category text from the Intent is the search query; results come back through
        // callback, not through the returned task.
        searchCall = searchClient.search(category, config, callback);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen requests a banner into bannerContainer
        // again.
        AdMobAdManager.INSTANCE.getController().loadBannerAd(this, CamsConfig.Companion.getAdConfig(), bannerContainer);

    }

    @Override
    protected void onDestroy() {
        // A search still running must not call back into this finished screen.
        searchCall.cancel();
        super.onDestroy();
    }
}
