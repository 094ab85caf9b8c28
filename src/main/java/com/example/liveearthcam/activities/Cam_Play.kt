/*
 * Plays one live cam stream, chosen elsewhere and read through CamsConfig.getCurrentCam, with
 * buttons to go back, take a screenshot, share the cam and save it as a favorite. onCreate sets
 * the layout, creates the screenshot helper, shows the cam title or finishes when no cam is set,
 * and then binds the player view before installing the player and click listeners, which both need
 * that view. When the player is ready it loads the cam's url. Fullscreen and landscape both hide
 * the header and options bars. Favorites are checked against the in-memory CamsConfig.camList,
 * written through CamDatabaseHelper and added to that list only when the insert succeeds.
 */
package com.example.liveearthcam.activities

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController
import app.data.CamsConfig
import app.data.AppUtils
import app.cache.db.CamDatabaseHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import app.locale.LocaleActivity
import app.model.FavoriteItem
import app.permission.PermissionListener
import app.permission.TedPermission
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import screenshot.ScreenshotHelper
import app.res.ViewIds

class Cam_Play : LocaleActivity() {

    /**
     * Bound in onCreate before any listener is added; setupPlayerListeners and onDestroy both read
     * it.
     */
    lateinit var youTubePlayerView: YouTubePlayerView

    /**
     * Holds whether the current cam was found among the favorites; onFavoriteClick sets it true on
     * a match, and nothing in this class sets it back to false.
     */
    private var alreadyAdded = false

    /**
     * Created in onCreate and configured again for each capture in onScreenshotClick.
     */
    private var screenshotHelper: ScreenshotHelper? = null

    private fun setupPlayerListeners() {
        // onReady reads the current cam when the player becomes ready, not when the listener is
        // added.
        youTubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
                Toast.makeText(this@Cam_Play, "Unexpected error", Toast.LENGTH_SHORT).show()
            }

            override fun onReady(youTubePlayer: YouTubePlayer) {
                val camItem = CamsConfig.getCurrentCam()
                // Starts the stream at 0 seconds; it needs a current cam, since the !! throws on
                // null.
                youTubePlayer.loadVideo(camItem!!.url, 0f)
                // The default controls are attached only here because the controller is built from
                // both the view and the ready player.
                youTubePlayerView.setCustomPlayerUi(DefaultPlayerUiController(youTubePlayerView, youTubePlayer).rootView)
            }
        })

                // Entering fullscreen hides the header and options bars, sets immersive sticky
                // mode so the system bars stay hidden, and locks landscape; exiting undoes each of
                // these steps and locks portrait.
                val fullscreenListener: YouTubePlayerFullScreenListener = object : YouTubePlayerFullScreenListener {
                    override fun onYouTubePlayerEnterFullScreen() {
                        findViewById<RelativeLayout>(ViewIds.headerLayout).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.optionsLayout).visibility = View.GONE
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Fullscreen turns the screen to landscape; leaving it turns it back to portrait.
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }

                    override fun onYouTubePlayerExitFullScreen() {
                        findViewById<RelativeLayout>(ViewIds.headerLayout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.optionsLayout).visibility = View.VISIBLE
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }

        youTubePlayerView.addFullScreenListener(fullscreenListener)
    }

    private fun setupClickListeners() {
        findViewById<ImageButton>(ViewIds.backButton).setOnClickListener({ view -> closeScreen(view) })
        findViewById<RelativeLayout>(ViewIds.screenshotButton).setOnClickListener({ view ->
            onScreenshotClick(view)
        })
        findViewById<RelativeLayout>(ViewIds.shareButton).setOnClickListener({ view -> onShareClick(view) })
        findViewById<RelativeLayout>(ViewIds.favoriteButton).setOnClickListener({ view -> onFavoriteClick(view) })
    }

    private fun closeScreen(view: View?) {
        finish()
    }

    /**
     * Asks for location and storage permissions together. On grant it captures a screenshot. On
     * denial it shows a message and closes this screen two seconds later.
     */
    private fun onScreenshotClick(view: View?) {
        TedPermission.create(this)
            .setPermissionListener(object : PermissionListener {
                override fun onPermissionGranted() {
                    // The callback is set again on each grant, so every capture hands its result
                    // to a new ScreenshotCallback bound to this activity.
                    screenshotHelper!!.setCallback(ScreenshotCallback(this@Cam_Play))
                    screenshotHelper!!.setEnabled(true)
                    screenshotHelper!!.setScale(0.3f)
                    screenshotHelper!!.capture()
                }

                override fun onPermissionDenied(deniedPermissions: List<String>) {
                    AppUtils.showToast(
                        this@Cam_Play,
                        "Without Storage permission, you cannot use Screenshot Functionality"
                    )
                    // Handler() uses this thread's looper, so finish runs on the main thread 2000
                    // ms after the toast.
                    Handler().postDelayed({ finish() }, 2000)
                }
            })
            .setDenyMessage("These permissions are crucial in order for this Application to work. Please give permissions in order to proceed.")
            .setPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .check()
    }

    private fun onShareClick(view: View?) {
        // The shared text holds the current cam url followed by a store link; the !! below
        // requires a current cam.
        val camItem = CamsConfig.getCurrentCam()

        AppUtils.shareText(
            this,
            "Cam Shared",
            "Cam URL: ${camItem!!.url}\n" +
                    "--------------------------------\n" +
                    "Open this great ${getString(R.string.app_name)} " +
                    "app to play the cam: " +
                    "https://play.google.com/store/apps/developer?id=Example+Studio"
        )
    }

    private fun onFavoriteClick(view: View?) {
        // The duplicate check scans CamsConfig.camList in memory rather than querying the
        // database.
        val favoriteItems = CamsConfig.camList

        if (favoriteItems != null) {
            for (favoriteItem in favoriteItems) {
                // A cam counts as a duplicate only when name, country and city all match; the url
                // is ignored.
                if (CamsConfig.getCurrentCam()!!.name == favoriteItem.name) {
                    if (CamsConfig.getCurrentCam()!!.country == favoriteItem.country) {
                        if (CamsConfig.getCurrentCam()!!.city == favoriteItem.city) {
                            alreadyAdded = true
                        }
                    }
                }
            }
        }

        if (!alreadyAdded) {
            // The same timestamp string goes into both the database row and the new FavoriteItem,
            // so the two copies match.
            val calendar = Calendar.getInstance()
            val locale: Locale = Locale.getDefault()

            val sdf =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
            val strDate = sdf.format(calendar.time)
            val dbHelper = CamDatabaseHelper(this)

            // Pass the current cam item and date to save data.
            val isInserted = dbHelper.saveCam(CamsConfig.getCurrentCam()!!, strDate)
            // saveCam returns a number where -1 means the insert failed; camList grows only on
            // success, which keeps memory and the database in step.
            if (isInserted.toInt() != -1) {
                val camItem = CamsConfig.getCurrentCam()
                CamsConfig.camList.add(
                    FavoriteItem(
                        camItem!!.city,
                        camItem.country,
                        camItem.lat,
                        camItem.lon,
                        camItem.name,
                        camItem.url,
                        strDate
                    )
                )
                Toast.makeText(this, "Added to Favorite", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Failed to Add to favorite", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "Cam already added", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * When this activity receives a configuration change, it hides or shows the same two bars that
     * fullscreen does, so the layout also follows rotations that do not come from the player.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<RelativeLayout>(ViewIds.headerLayout).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.optionsLayout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(ViewIds.headerLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.optionsLayout).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cam__play)


        // The helper is created before the cam check, so it exists even when the activity is about
        // to finish.
        screenshotHelper = ScreenshotHelper(this)
        val camItem = CamsConfig.getCurrentCam()
        if (camItem != null) {
            val camTitleTextView: TextView = findViewById(ViewIds.camTitle)
            camTitleTextView.text=camItem.name
        } else {
            Toast.makeText(this, "Failed to load cam", Toast.LENGTH_SHORT).show()
            // finish only schedules closing; the rest of onCreate still runs, so the player view
            // is still bound and onDestroy can release it.
            finish()
        }
        youTubePlayerView = findViewById(R.id.youtube_player_view)


        setupPlayerListeners()
        setupClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player when the activity goes away; this relies on youTubePlayerView having
        // been set in onCreate.
        youTubePlayerView.release()
    }
}
