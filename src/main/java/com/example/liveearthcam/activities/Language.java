/*
 * Lets the user pick the app language from a fixed list of twenty languages, shown in a
 * RecyclerView with ad markers mixed in. onCreate builds the language list and marks the entry
 * whose code equals the saved "langCode" preference (default "en"). It then hands the combined
 * list to LanguageAdapter. Picking a language, pressing back or tapping the main button each go
 * through AdManager.loadInterstitial first and act only in its callback. A pick calls the
 * inherited setLanguage with the chosen code, and every path then finishes the activity.
 */
package com.example.liveearthcam.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import app.locale.LocaleActivity;

import app.adapter.LanguageAdapter;

import app.model.LanguageItem;

import app.ads.AdManager;

import app.data.CamsConfig;

import app.prefs.PreferenceStore;

import app.listener.LanguageListener;

import kotlin.Unit;

public class Language extends LocaleActivity {
    RelativeLayout mainButton;
    RecyclerView languageList;
    LanguageAdapter adapter;
    LanguageListener listener;

    /**
     * Mixed list given to the adapter: LanguageItem entries plus the plain string "ad" at two
     * fixed positions, which is why the element type is Object.
     */
    ArrayList<Object> items = new ArrayList<>();
    ArrayList<LanguageItem> languages;


    @Override
   public void onBackPressed() {
        // Back does not call super; the activity closes only from the interstitial callback,
        // whatever Boolean that callback receives.
        AdManager.Companion.loadInterstitial(Language.this, CamsConfig.Companion.getAdConfig(), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                finish();
                return null;
            }
        });


    }
    /**
     * Rebuilds the list on every call, storing it in the languages field as well as returning it;
     * every entry starts unselected, so only the preference check in onCreate sets a selection.
     */
    private ArrayList<LanguageItem> createLanguages() {
        languages=new ArrayList<>();
        languages.add(new LanguageItem("English","en",false));
        languages.add(new LanguageItem("Arabic (عربى)" ,"ar",false));
        languages.add(new LanguageItem("Chinese (中国人)" ,"zh",false));
        languages.add(new LanguageItem("Danish (dansk)" ,"da",false));
        languages.add(new LanguageItem("Dutch (Nederlands)" ,"nl",false));
        languages.add(new LanguageItem("French (français)" ,"fr",false));
        languages.add(new LanguageItem("German (Deutsche)" ,"de",false));
        languages.add(new LanguageItem("Italian (Italiana)" ,"it",false));
        languages.add(new LanguageItem("Japanese (日本語)" ,"ja",false));
        languages.add(new LanguageItem("Korean (한국어)" ,"ko",false));
        languages.add(new LanguageItem("Norwegian (norsk)","no",false));
        languages.add(new LanguageItem("Portuguese (português)","pt",false));
        languages.add(new LanguageItem("Russian (русский)","ru",false));
        languages.add(new LanguageItem("Spanish (Española)","es",false));
        languages.add(new LanguageItem("Turkish (Türk)","tr",false));
        languages.add(new LanguageItem("Thai (ไทย)","th",false));
        languages.add(new LanguageItem("Persian (فارسی)","fa",false));
        languages.add(new LanguageItem("Vietnamese (Tiếng Việt)","vi",false));
        languages.add(new LanguageItem("Hindi (हिन्दी)","hi",false));
        languages.add(new LanguageItem("Malay (Melayu)","ms",false));
        return languages;
    }
    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language);
        mainButton = findViewById(R.id.lang_to_main);
        languageList = findViewById(R.id.lang_recycler);
        // The selection listener that handles picks is installed further down through setListener.
        adapter = new LanguageAdapter(this, items, this,listener);

        ArrayList<LanguageItem> languageItemList = createLanguages();
        for (int i=0;i<languageItemList.size();i++){
            // Stops at the first match; if the saved code matches no entry, such as a code not in
            // this list, nothing is marked selected. The preference is read again on each pass.
            if (languageItemList.get(i).getCode().equals(PreferenceStore.getPreferences().getString("langCode", "en"))) {
                languageItemList.get(i).setSelected(true);
                break;
            }
        }

        items.addAll(languageItemList);
        // Insertion order matters: after the first insert the list has 21 elements and Danish
        // moves to index 4. The second insert at 15 then lands between Spanish at 14 and Turkish,
        // which moves to 16. Both indices need the list to already be at least that long, or add
        // throws IndexOutOfBoundsException.
        items.add(3, "ad");
        items.add(15, "ad");

        languageList.setHasFixedSize(true);
        languageList.setLayoutManager((new LinearLayoutManager(this)));
        languageList.setAdapter(adapter);
        adapter.setListener(new LanguageListener() {
            @Override
            public void onLanguageSelected(final String languageCode) {

                AdManager.Companion.loadInterstitial(Language.this, CamsConfig.Companion.getAdConfig(), new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {

                        // The chosen code is applied only once the interstitial callback runs, and
                        // the screen closes right after.
                        setLanguage(languageCode);
                        finish();
                        return null;
                    }
                });
            }
        });
        adapter.notifyDataSetChanged();
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same close-after-interstitial path as the back press.
                AdManager.Companion.loadInterstitial(Language.this, CamsConfig.Companion.getAdConfig(), new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        finish();
                        return null;
                    }
                });
            }
        });
    }


}
