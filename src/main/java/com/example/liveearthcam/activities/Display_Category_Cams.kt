/*
 * Shows a screen listing the live cams of one category. onCreate inflates the layout, then
 * loadCams reads the category key and title from the launching Intent. It picks the matching list
 * out of the shared CamsConfig.camsData, copies each entry into a CamItem and hands the result to
 * setupRecyclerView. showList and showEmpty switch between the RecyclerView and the empty-state
 * text. The layout must be set before loadCams runs because every step looks up views with
 * findViewById, and the back button only finishes the activity.
 */
package com.example.liveearthcam.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CamAdapter
import app.data.CamsConfig
import app.locale.LocaleActivity
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import app.model.CamItem

/**
 * Uses the LocaleActivity base for its lifecycle; what the list shows depends only on the Intent
 * extras and on CamsConfig.camsData at the moment loadCams runs.
 */
class Display_Category_Cams : LocaleActivity() {
    /**
     * Category key read from the "cate" extra and matched case-insensitively in loadCams; it stays
     * empty when the Intent has no extras, and an empty key matches none of the categories.
     */
    private var category: String = ""
    /**
     * Rows for the adapter, typed as Any to fit CamAdapter's constructor; setupRecyclerView
     * receives this same list object.
     */
    private var cams = ArrayList<Any>()
    /**
     * Builds the rows for the requested category and switches the screen to the list or the empty
     * view; it needs the layout already set, since it writes to home_text and the list views.
     */
    private fun loadCams() {
        // Starts from an empty list on every call so rows from an earlier load are not carried
        // over.
        cams = ArrayList<Any>()
        if (intent.extras != null) {
            // Screen title comes from "cate_title", falling back to "Category" when that key is
            // absent.
            findViewById<TextView>(R.id.home_text).text =
                intent.extras!!.getString("cate_title", "Category")
            category = intent.extras!!.getString("cate", "")
        }

        // Each category has its own independent if block with the same shape; because the keys
        // differ, at most one block runs, e.g. "Animal" or "ANIMAL" both select this one. A key
        // that matches none, such as "zoo", runs no block, so neither showList nor showEmpty is
        // called and the views keep the visibility given in the layout.
        if (category.equals("animal", ignoreCase = true)) {
            // Three nested checks guard the data: a null camsData, a null list for this category,
            // or an empty list each end in showEmpty instead of a list.
            if (CamsConfig.camsData != null) {
                if (CamsConfig.camsData!!.animal != null) {
                    if (CamsConfig.camsData!!.animal!!.size > 0) {
                        // Copies each source entry into a CamItem with city, country, lat, lon,
                        // name and url in that order, so a list of 3 animal cams yields 3 rows in
                        // the same order.
                        for (i in CamsConfig.camsData!!.animal!!.indices) {
                            cams.add(
                                CamItem(
                                    CamsConfig.camsData!!.animal!!.get(i).city,
                                    CamsConfig.camsData!!.animal!!.get(i).country,
                                    CamsConfig.camsData!!.animal!!.get(i).lat,
                                    CamsConfig.camsData!!.animal!!.get(i).lon,
                                    CamsConfig.camsData!!.animal!!.get(i).name,
                                    CamsConfig.camsData!!.animal!!.get(i).url
                                )
                            )
                        }
                        // Visibility is switched before the adapter is attached, and both happen
                        // only once the list has at least one row.
                        showList()
                        setupRecyclerView(cams)
                    } else {
                        // The category list exists but holds no cams.
                        showEmpty()
                    }
                } else {
                    showEmpty()
                }
            } else {
                showEmpty()
            }
        }
        // The "beach" key reads the beaches list; this is the only category whose field name
        // differs from its key.
        if (category.equals("beach", ignoreCase = true)) {
            if (CamsConfig.camsData != null) {
                if (CamsConfig.camsData!!.beaches != null) {
                    if (CamsConfig.camsData!!.beaches!!.size > 0) {
                        for (i in CamsConfig.camsData!!.beaches!!.indices) {
                            cams.add(
                                CamItem(
                                    CamsConfig.camsData!!.beaches!!.get(i).city,
                                    CamsConfig.camsData!!.beaches!!.get(i).country,
                                    CamsConfig.camsData!!.beaches!!.get(i).lat,
                                    CamsConfig.camsData!!.beaches!!.get(i).lon,
                                    CamsConfig.camsData!!.beaches!!.get(i).name,
                                    CamsConfig.camsData!!.beaches!!.get(i).url
                                )
                            )
                        }
                        showList()
                        setupRecyclerView(cams)
                    } else {
                        showEmpty()
                    }
                } else {
                    showEmpty()
                }
            } else {
                showEmpty()
            }
        }
        // Same steps for "city"; the entry's own city field is still what goes in as the first
        // CamItem argument, separate from this category name.
        if (category.equals("city", ignoreCase = true)) {
            if (CamsConfig.camsData != null) {
                if (CamsConfig.camsData!!.city != null) {
                    if (CamsConfig.camsData!!.city!!.size > 0) {
                        for (i in CamsConfig.camsData!!.city!!.indices) {
                            cams.add(
                                CamItem(
                                    CamsConfig.camsData!!.city!!.get(i).city,
                                    CamsConfig.camsData!!.city!!.get(i).country,
                                    CamsConfig.camsData!!.city!!.get(i).lat,
                                    CamsConfig.camsData!!.city!!.get(i).lon,
                                    CamsConfig.camsData!!.city!!.get(i).name,
                                    CamsConfig.camsData!!.city!!.get(i).url
                                )
                            )
                        }
                        showList()
                        setupRecyclerView(cams)
                    } else {
                        showEmpty()
                    }
                } else {
                    showEmpty()
                }
            } else {
                showEmpty()
            }
        }
        // The remaining blocks repeat the animal block unchanged except for the key and list:
        // nature, airport, highway, street and port, each read from the field of the same name.
        if (category.equals("nature", ignoreCase = true)) {
            if (CamsConfig.camsData != null) {
                if (CamsConfig.camsData!!.nature != null) {
                    if (CamsConfig.camsData!!.nature!!.size > 0) {
                        for (i in CamsConfig.camsData!!.nature!!.indices) {
                            cams.add(
                                CamItem(
                                    CamsConfig.camsData!!.nature!!.get(i).city,
                                    CamsConfig.camsData!!.nature!!.get(i).country,
                                    CamsConfig.camsData!!.nature!!.get(i).lat,
                                    CamsConfig.camsData!!.nature!!.get(i).lon,
                                    CamsConfig.camsData!!.nature!!.get(i).name,
                                    CamsConfig.camsData!!.nature!!.get(i).url
                                )
                            )
                        }
                        showList()
                        setupRecyclerView(cams)
                    } else {
                        showEmpty()
                    }
                } else {
                    showEmpty()
                }
            } else {
                showEmpty()
            }
        }
        if (category.equals("airport", ignoreCase = true)) {
            if (CamsConfig.camsData != null) {
                if (CamsConfig.camsData!!.airport != null) {
                    if (CamsConfig.camsData!!.airport!!.size > 0) {
                        for (i in CamsConfig.camsData!!.airport!!.indices) {
                            cams.add(
                                CamItem(
                                    CamsConfig.camsData!!.airport!!.get(i).city,
                                    CamsConfig.camsData!!.airport!!.get(i).country,
                                    CamsConfig.camsData!!.airport!!.get(i).lat,
                                    CamsConfig.camsData!!.airport!!.get(i).lon,
                                    CamsConfig.camsData!!.airport!!.get(i).name,
                                    CamsConfig.camsData!!.airport!!.get(i).url
                                )
                            )
                        }
                        showList()
                        setupRecyclerView(cams)
                    } else {
                        showEmpty()
                    }
                } else {
                    showEmpty()
                }
            } else {
                showEmpty()
            }
        }
        if (category.equals("highway", ignoreCase = true)) {
            if (CamsConfig.camsData != null) {
                if (CamsConfig.camsData!!.highway != null) {
                    if (CamsConfig.camsData!!.highway!!.size > 0) {
                        for (i in CamsConfig.camsData!!.highway!!.indices) {
                            cams.add(
                                CamItem(
                                    CamsConfig.camsData!!.highway!!.get(i).city,
                                    CamsConfig.camsData!!.highway!!.get(i).country,
                                    CamsConfig.camsData!!.highway!!.get(i).lat,
                                    CamsConfig.camsData!!.highway!!.get(i).lon,
                                    CamsConfig.camsData!!.highway!!.get(i).name,
                                    CamsConfig.camsData!!.highway!!.get(i).url
                                )
                            )
                        }
                        showList()
                        setupRecyclerView(cams)
                    } else {
                        showEmpty()
                    }
                } else {
                    showEmpty()
                }
            } else {
                showEmpty()
            }
        }
        if (category.equals("street", ignoreCase = true)) {
            if (CamsConfig.camsData != null) {
                if (CamsConfig.camsData!!.street != null) {
                    if (CamsConfig.camsData!!.street!!.size > 0) {
                        for (i in CamsConfig.camsData!!.street!!.indices) {
                            cams.add(
                                CamItem(
                                    CamsConfig.camsData!!.street!!.get(i).city,
                                    CamsConfig.camsData!!.street!!.get(i).country,
                                    CamsConfig.camsData!!.street!!.get(i).lat,
                                    CamsConfig.camsData!!.street!!.get(i).lon,
                                    CamsConfig.camsData!!.street!!.get(i).name,
                                    CamsConfig.camsData!!.street!!.get(i).url
                                )
                            )
                        }
                        showList()
                        setupRecyclerView(cams)
                    } else {
                        showEmpty()
                    }
                } else {
                    showEmpty()
                }
            } else {
                showEmpty()
            }
        }
        // Last category checked; "port" is compared as a whole string, so "airport" never lands
        // here and "port" never lands in the airport block.
        if (category.equals("port", ignoreCase = true)) {
            if (CamsConfig.camsData != null) {
                if (CamsConfig.camsData!!.port != null) {
                    if (CamsConfig.camsData!!.port!!.size > 0) {
                        for (i in CamsConfig.camsData!!.port!!.indices) {
                            cams.add(
                                CamItem(
                                    CamsConfig.camsData!!.port!!.get(i).city,
                                    CamsConfig.camsData!!.port!!.get(i).country,
                                    CamsConfig.camsData!!.port!!.get(i).lat,
                                    CamsConfig.camsData!!.port!!.get(i).lon,
                                    CamsConfig.camsData!!.port!!.get(i).name,
                                    CamsConfig.camsData!!.port!!.get(i).url
                                )
                            )
                        }
                        showList()
                        setupRecyclerView(cams)
                    } else {
                        showEmpty()
                    }
                } else {
                    showEmpty()
                }
            } else {
                showEmpty()
            }
        }
    }

    /**
     * The back button in the layout closes this screen with finish.
     */
    private fun setupBackButton() {
        findViewById<ImageButton>(R.id.back_button)
            .setOnClickListener { finish() }
    }

    /**
     * showList and showEmpty always set the two views to opposite states, so exactly one of
     * camlist and emptyView is visible after either call.
     */
    private fun showList() {
        findViewById<RecyclerView>(R.id.camlist).visibility = View.VISIBLE
        findViewById<TextView>(R.id.emptyView).visibility = View.GONE
    }

    private fun showEmpty() {
        findViewById<RecyclerView>(R.id.camlist).visibility = View.GONE
        findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
    }

    /**
     * Attaches a new CamAdapter over camsList with a vertical LinearLayoutManager; loadCams calls
     * it only after the list is known to be non-empty. It is public, but like the rest of this
     * class it assumes the layout from onCreate is in place.
     */
    fun setupRecyclerView(camsList: ArrayList<Any>) {
        val camAdapter = CamAdapter(this@Display_Category_Cams, camsList)
        // Fixed size tells RecyclerView that adapter changes do not alter its own dimensions, so
        // it can skip relaying out the view itself.
        findViewById<RecyclerView>(R.id.camlist).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.camlist)
            .setLayoutManager(LinearLayoutManager(this@Display_Category_Cams))
        findViewById<RecyclerView>(R.id.camlist).setAdapter(camAdapter)
    }

    /**
     * Order matters: the content view is set first because loadCams and setupBackButton look up
     * views that exist only after inflation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display__category__cams)
        loadCams()


        setupBackButton()
    }
}
