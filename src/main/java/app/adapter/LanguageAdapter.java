/*
 * Shows a list that mixes ad rows and language rows, lets the user pick one language, and reports
 * the pick. A `String` entry in `items` becomes an ad row and any other entry is cast to
 * `LanguageItem`. The layout resource id doubles as the view type, so `getItemViewType`,
 * `onCreateViewHolder` and `onBindViewHolder` all agree on the row kind by comparing against the
 * same ad layout id. Which row is selected lives in the `LanguageItem` objects themselves. A click
 * on a row's radio button clears every other selection, redraws the changed rows, stores the code
 * under "langCode" in `PreferenceStore` and then calls the listener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import kotlin.Unit;
import app.data.CamsConfig;
import kotlin.jvm.functions.Function1;
import app.listener.LanguageListener;
import app.model.LanguageItem;
import app.prefs.PreferenceStore;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The caller's list is stored as given, so the adapter and its creator work on the same list
     * object; every non-`String` entry must be a `LanguageItem` or the casts below throw.
     */
    ArrayList<Object> items;
    Context context;
    /**
     * Starts at 0 and is overwritten both when a selected row is bound and when a row is clicked,
     * so it tracks whichever of those happened last.
     */
    int selectedPosition = 0;
    LanguageListener listener;
    Activity activity;

    public LanguageAdapter(Context applicationContext, ArrayList<Object> items, Activity activity, LanguageListener listener) {
        this.context = applicationContext;
        this.items = items;
        this.listener = listener;
        this.activity = activity;
    }

    public void setListener(LanguageListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id itself lets `onCreateViewHolder` pass the view type straight to
        // `inflate` with no lookup table.
        if (items.get(position) instanceof String) {
            return com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.layout.recycler_view_ad;
        } else {
            return com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.layout.language_tem;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        int viewType = getItemViewType(position);
        if (viewType == com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.layout.recycler_view_ad) {
            // This cast only holds because `onCreateViewHolder` builds an `AdBannerViewHolder` for
            // exactly this view type.
            AdBannerViewHolder bannerViewHolder = (AdBannerViewHolder) holder;
            // Runs on every bind, so a recycled or re-shown ad row requests a fresh ad each time.
            bannerViewHolder.loadNativeAd();
        } else {
            LanguageItem item = (LanguageItem) items.get(position);
            LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
            // Setting the checked state before installing a click listener does not trigger it,
            // since only clicks, not check changes, are listened for.
            languageHolder.langSelection.setChecked(item.isSelected());

            // Remembers the row bound as selected.
            if (item.isSelected()) {
                selectedPosition = position;
            }
            String name = item.getName();
            String code = item.getCode();
            languageHolder.langName.setText(name);
            // A new listener replaces the old one each time a recycled holder is rebound. It
            // captures this bind's `position`, `item` and `code`.
            languageHolder.langSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every selected language row is cleared, bound or not, and ad rows are
                    // skipped. Both the old and the new row are notified, so their radio buttons
                    // redraw with the changed state.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof LanguageItem && ((LanguageItem) items.get(i)).isSelected()) {
                            ((LanguageItem) items.get(i)).setSelected(false);
                            notifyItemChanged(i);
                        }
                    }
                    ((LanguageItem) items.get(position)).setSelected(true);
                    notifyItemChanged(position);
                    // The code is saved before the listener runs, so the listener can already read
                    // the new preference. Example: with row 1 selected, tapping row 3 clears and
                    // notifies row 1, marks and notifies row 3, then stores row 3's code.
                    PreferenceStore.getInstance().putString("langCode", item.getCode());
                    selectedPosition = position;
                    listener.onLanguageSelected(code);

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        // Uses the same ad-layout check as `onBindViewHolder`, so every view type gets the holder
        // that binding later casts to.
        return viewType == com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.layout.recycler_view_ad
                ? new AdBannerViewHolder(itemView, context, activity)
                : new LanguageViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever entries before it are added
        // or removed.
        return position;
    }

    /**
     * Non-static, so it can reach the adapter, but it keeps its own `Activity` reference for the
     * ad request.
     */
    class AdBannerViewHolder extends RecyclerView.ViewHolder {

        FrameLayout nativeContainer;
        RelativeLayout adContainer;
        Activity activity;

        public AdBannerViewHolder(View view, Context context, Activity activity) {
            super(view);

            this.activity = activity;
            nativeContainer = view.findViewById(com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.id.native_container_rv);
            adContainer = view.findViewById(com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.id.ad_container);
        }

        public void loadNativeAd() {

            // The callback shows both containers when an ad loaded and hides both when it did not,
            // so a failed ad row collapses to nothing.
            AdManager.Companion.prepareNativeAdWithCallback(activity, CamsConfig.Companion.getAdConfig(), nativeContainer, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isLoaded) {
                    if (isLoaded) {
                        adContainer.setVisibility(View.VISIBLE);
                        nativeContainer.setVisibility(View.VISIBLE);
                    } else {
                        nativeContainer.setVisibility(View.GONE);
                        adContainer.setVisibility(View.GONE);
                    }

                    return null;
                }
            });

        }
    }


    /**
     * Looks up the row's views once when it is inflated, so later binds reuse these references.
     */
    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView langName;
        RadioButton langSelection;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            langName = itemView.findViewById(com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.id.lang_name);
            langSelection = itemView.findViewById(com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R.id.lang_selection);
        }

    }
}
