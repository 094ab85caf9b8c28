/*
 * Holds the app's shared cam and ad state in one companion object and loads it from Firebase.
 * fetchCamsFromDatabase reads the live_cams node once and caches its JSON through
 * CamDatabaseHelper. parseCamsData then flattens the categories into camsItems, and pickRandomCams
 * fills beachCamList and broadcasts main.screen.cams with data true; each failure on the way
 * broadcasts data false instead. fetchAdsData and fetchRemoteConfig copy ad templates, counters
 * and unit ids into PreferenceStore, and applyAdConfigDefaults reads them back into adConfig, so
 * it must run after those writes to see them. The other methods save screenshots as JPEG images
 * and check storage and network state.
 */
package app.data

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import app.cache.db.CamDatabaseHelper
import com.example.liveearthcam.ApplicationClass
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import app.model.CamCatalog
import app.model.CamItem
import app.model.FavoriteItem
import model.AdConfig
import app.prefs.PreferenceStore
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects
import kotlin.random.Random

/**
 * Has no instance members; every field and function sits in the companion, so all this state
 * exists once per process and every caller reads and writes the same values.
 */
class CamsConfig {
    companion object {

        /**
         * Set to true in every completed outcome of fetchAdsData, whether ads data was stored or
         * not; none of the cam loading here sets it.
         */
        private var camsLoaded: Boolean = false
        private var adsLoaded: Boolean = false
        private var locationSettingsOpened: Boolean = false
        var lastLocation: Location? = null
        /**
         * Null until a weather search sets it.
         */
        var weatherSearchLocation: LatLng? = null
        /**
         * The JvmName annotations rename the property's JVM getter and setter to camsItemsValue,
         * so they do not clash with the explicit getCamsItems and setCamsItems functions below,
         * which would otherwise have the same JVM signatures.
         */
        @get:JvmName("camsItemsValue") @set:JvmName("camsItemsValue") var camsItems: ArrayList<Any>? = null
        /**
         * Last catalog deserialized from live_cams; each successful read replaces it with the
         * snapshot's value, which may be null.
         */
        var camsData: CamCatalog? = null
        private var currentCam: CamItem? = null

        /**
         * Realtime Database node names: the first is read by fetchCamsFromDatabase, the second by
         * fetchCamsVersion.
         */
        private val camsDataKey = "live_cams"
        private val camsVersionKey = "cam_version"

        var storagePermissionCode = 1001
        var locationPermissionCode = 101

        var camList = ArrayList<FavoriteItem>()

        /**
         * Filled only by pickRandomCams, which appends to it; nothing in this object clears it, so
         * each successful catalog load adds five more entries.
         */
        private var beachCamList = ArrayList<CamItem>()


        /**
         * Node name of the ads subtree that fetchAdsData reads.
         */
        private val adsDataKey = "ads_data"
        /**
         * Preference keys under which applyAdsData stores each ad template string. Each is paired
         * with a differently named child of the ads node, for example am_native_splash/template
         * goes under am_native_splash_template.
         */
        private val fbNativeCustomTemplateKey = "fb_native_custom_template"
        private val amNativeSplashTemplateKey = "am_native_splash_template"
        private val fbNativeSplashTemplateKey = "fb_native_splash_template"
        private val amNativeInnerTemplateKey = "am_native_inner_template"
        private val fbNativeInnerTemplateKey = "fb_native_inner_template"

        /**
         * Preference keys for the Long values applyAdsData copies out of the ads node.
         * countryAdCountKey is public and has no getter, unlike the others.
         */
        private val exitInterCountKey = "exit_inter_count"
        val countryAdCountKey = "country_ad_count"
        private val splashTimerKey = "splash_timer"
        private val impressionTimerSplashNativeKey = "impression_timer_splash_native"
        private val amInterRequestTimerKey = "am_inter_request_timer"

        /**
         * Starts at 1 and is replaced by the cam_version value when fetchCamsVersion succeeds.
         */
        private var timer: Long = 1

        /**
         * Filled by applyAdConfigDefaults; until that runs it holds whatever the AdConfig
         * constructor sets.
         */
        var adConfig = AdConfig();

        /**
         * These accessors return the private keys and fields unchanged. The keys are Firebase node
         * names or preference keys, not the stored values themselves.
         */
        fun getAdsDataKey(): String {
            return adsDataKey
        }

        fun getCamsItems(): ArrayList<Any>? {
            return camsItems
        }

        fun getAmInterRequestTimerKey(): String {
            return amInterRequestTimerKey
        }

        fun getAmNativeInnerTemplateKey(): String {
            return amNativeInnerTemplateKey
        }

        fun getAmNativeSplashTemplateKey(): String {
            return amNativeSplashTemplateKey
        }

        fun getCurrentCam(): CamItem? {
            return currentCam
        }

        fun getTimer(): Long {
            return timer
        }

        fun getExitInterCountKey(): String {
            return exitInterCountKey
        }

        fun getFbNativeCustomTemplateKey(): String {
            return fbNativeCustomTemplateKey
        }

        fun getFbNativeInnerTemplateKey(): String {
            return fbNativeInnerTemplateKey
        }

        fun getFbNativeSplashTemplateKey(): String {
            return fbNativeSplashTemplateKey
        }

        fun getImpressionTimerSplashNativeKey(): String {
            return impressionTimerSplashNativeKey
        }

        fun getBeachCamList(): ArrayList<CamItem> {
            return beachCamList
        }


        fun getSplashTimerKey(): String {
            return splashTimerKey
        }

        fun setCamsItems(camsItems: ArrayList<Any>?) {
            CamsConfig.camsItems = camsItems
        }

        fun setCurrentCam(currentCam: CamItem?) {
            CamsConfig.currentCam = currentCam
        }

        fun setTimer(timer: Long) {
            CamsConfig.timer = timer
        }

        fun setCamsLoaded(camsLoaded: Boolean) {
            CamsConfig.camsLoaded = camsLoaded
        }

        fun setLocationSettingsOpened(locationSettingsOpened: Boolean) {
            CamsConfig.locationSettingsOpened = locationSettingsOpened
        }

        /**
         * True only for MEDIA_MOUNTED. A read-only mount reports MEDIA_MOUNTED_READ_ONLY and so
         * returns false.
         */
        fun isExternalStorageMounted(): Boolean {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state
        }

        /**
         * The fetch methods in this object do not call this; they use
         * NetworkUtils.isConnectedToNetwork instead.
         */
        fun isNetworkConnected(context: Context): Boolean {
            val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Only the mobile and Wi-Fi network types are checked. Any other connection type, or a
            // device without one of them, counts as not connected on it.
            return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.getState() === NetworkInfo.State.CONNECTED || cm.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI
            )?.getState() === NetworkInfo.State.CONNECTED
        }

        /**
         * Reads the catalog once rather than attaching a live listener, so later server changes
         * are not seen until this is called again. Results reach the main screen only through the
         * main.screen.cams broadcast: data false when offline, cancelled or the node is absent,
         * and data true from pickRandomCams. A catalog whose eight categories are all empty sends
         * no broadcast at all.
         */
        fun fetchCamsFromDatabase() {
            val firebaseDb = FirebaseDatabase.getInstance()

            val camLocationsRef: DatabaseReference = firebaseDb.getReference(camsDataKey)

            if (NetworkUtils.isConnectedToNetwork(ApplicationClass.getInstance()))
                camLocationsRef.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.e("FIRE", "canceled")
                        ApplicationClass.getInstance()
                            .sendBroadcast(Intent().setAction("main.screen.cams").putExtra("data", false))
                    }

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        Log.e("FIRE", "changed")
                        // Taken together, the three assignments leave camsData equal to the
                        // snapshot's deserialized value, which is null when the node is missing.
                        if (camsData != null)
                            camsData = null
                        camsData = CamCatalog()
                        camsData = dataSnapshot.getValue(CamCatalog::class.java)

                        // Deserializes a second time only to test for null; parseCamsData receives
                        // the copy already stored in camsData.
                        if (dataSnapshot.getValue(CamCatalog::class.java) != null) {
                            val gson = Gson()
                            // Serializes the raw snapshot value (plain maps and lists), not the
                            // CamCatalog object, so the cached JSON keeps fields that the model
                            // class does not map.
                            val json = gson.toJsonTree(dataSnapshot.value).toString()

                            // The full snapshot JSON goes to saveAllCamsJson, so the stored copy is
                            // replaced on every data change.
                            saveCamsJson(json)

                            parseCamsData(camsData)
                        } else
                            ApplicationClass.getInstance()
                                .sendBroadcast(Intent().setAction("main.screen.cams").putExtra("data", false))
                    }
                })
            else
                ApplicationClass.getInstance()
                    .sendBroadcast(Intent().setAction("main.screen.cams").putExtra("data", false))


        }

        /**
         * Unlike the cam read, this has no connectivity check. A cancelled read or an absent node
         * still sets camsLoaded to true and leaves the stored preference values as they were.
         */
        fun fetchAdsData() {
            val firebaseDb = FirebaseDatabase.getInstance()
            val adsDataRef: DatabaseReference = firebaseDb.getReference(getAdsDataKey())

            adsDataRef.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    setCamsLoaded(true);
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    // Only an absent node takes the else path. A node that exists but lacks some
                    // children still goes to applyAdsData, which handles each missing child on its
                    // own.
                    if (dataSnapshot.value != null) {
                        applyAdsData(dataSnapshot)
                    }else{
                        setCamsLoaded(true);
                    }
                }
            })
        }

        /**
         * Writes the bitmap as a JPEG at quality 100. On Android 10 (Q) and later it inserts a
         * MediaStore row under Pictures/Live_Earth_Cam. On older versions it writes a file into a
         * Live_Earth_Cam folder at the root of external storage and also passes the bitmap to
         * AppUtils.insertImage.
         */
        fun saveBitmap(bitmap: Bitmap, context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentResolver = context.contentResolver
                val content = ContentValues()
                // The pattern has minute precision, so two saves within the same minute request
                // the same display name.
                val imageName =
                    SimpleDateFormat("ddMMyyyy_HHmm").format(Date()) + ".jpg"
                content.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
                content.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                content.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + "Live_Earth_Cam"
                )
                // The returned Uri points to the new row; the image bytes are written through it
                // below.
                var uri: Uri? = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content)
                try {
                    var fos: OutputStream? =
                        contentResolver.openOutputStream(uri!!)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    Objects.requireNonNull(fos)
                    fos?.close()
                    // uri.path is the path part of the content URI, and notifyGallery wraps it in
                    // a File for its scan broadcast.
                    val filePath: String? =
                        uri.path
                    notifyGallery(filePath!!, context)
                    // Called through saveScreenshot, a successful save on this branch shows three
                    // toasts in turn: notifyGallery's, this one, then saveScreenshot's own.
                    Toast.makeText(context, "Saved Successfully", Toast.LENGTH_SHORT).show()

                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            } else {
                val root = Environment.getExternalStorageDirectory().toString()
                val myDir = File("$root/Live_Earth_Cam")
                myDir.mkdirs()
                // Names are unique to the second, so the delete below only matters when two saves
                // land in the same second.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                val fname = "screenshot_$timeStamp.jpg"
                val file = File(myDir, fname)
                if (file.exists()) file.delete()
                try {
                    val out = FileOutputStream(file)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                    out.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val contentResolver = context.contentResolver
                AppUtils.insertImage(contentResolver, bitmap, timeStamp, timeStamp)
                // Asks the media scanner to index the new file so that gallery apps can list it.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            }
        }

        /**
         * Checks only that external storage is mounted. saveBitmap catches its own exceptions and
         * returns normally, so the Screenshot Saved toast also appears after a write that failed.
         */
        fun saveScreenshot(bitmap: Bitmap, context: Context) {
            if (isExternalStorageMounted()) {
                saveBitmap(bitmap, context)
                AppUtils.showToast(context, "Screenshot Saved")
            } else AppUtils.showToast(
                context,
                "You need to enabled the write permission of File Storage"
            )
        }

        fun setAdsLoadedFlag(adLoaded: Boolean) {
            this.adsLoaded = adLoaded
        }

        /**
         * Broadcasts a media scan for the file at path and shows a toast. saveBitmap calls it only
         * on its Android 10 and later branch.
         */
        @SuppressLint("ResourceType")
        fun notifyGallery(path: String?, context: Context) {
            val file = File(path)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            context.sendBroadcast(intent)
            Toast.makeText(
                context,
                "SAVE TO GALLERY",
                Toast.LENGTH_SHORT
            ).show()
        }

        /**
         * Copies saved ad settings from the default PreferenceStore file into adConfig. AdMob ids
         * fall back to string resources; the other settings fall back to fixed values: 3 for each
         * request counter, 2 for capping, bcta for the template and #000000 for the colour. Before
         * any successful Remote Config fetch, every field takes its fallback. The activity is used
         * only to read the string resources.
         */
        fun applyAdConfigDefaults(activity: Activity) {

            adConfig.applovinNativeId = "YOUR_APPLOVIN_NATIVE_ID"
            adConfig.applovinInterstitialId = "YOUR_APPLOVIN_INTERSTITIAL_ID"
            adConfig.applovinBannerId = "YOUR_APPLOVIN_BANNER_ID"

            adConfig.admobNativeId = PreferenceStore.getDefaultFile().getString("ADMOB_NATIVE", activity.getString(R.string.ADM_LEC_Native_New))
            adConfig.admobInterstitialId = PreferenceStore.getDefaultFile().getString("ADMOB_INTERSTITIAL", activity.getString(R.string.ADM_LEC_Interstitial_All))
            adConfig.admobBannerId = PreferenceStore.getDefaultFile().getString("ADMOB_BANNER", activity.getString(R.string.ADM_LEC_Banner_All))
            adConfig.nativeCounter = PreferenceStore.getDefaultFile().readInt("NATIVE_COUNTER", 3)
            adConfig.interCounter = PreferenceStore.getDefaultFile().readInt("INTER_COUNTER", 3)
            adConfig.bannerCounter = PreferenceStore.getDefaultFile().readInt("BANNER_COUNTER", 3)
            adConfig.capping = PreferenceStore.getDefaultFile().readInt("CAPPING", 2)
            adConfig.template = PreferenceStore.getDefaultFile().getString("TEMPLATE", "bcta")
            adConfig.ctaColor = PreferenceStore.getDefaultFile().getString("CTA_COLOR", "#000000")

        }

        // Adds five randomly chosen cams to the beach cam list and tells the main screen they are ready.
        fun pickRandomCams() {
            if (getCamsItems() != null && getCamsItems()!!.size > 0) {
                for (i in 1..5) {
                    // The expression reduces to nextInt(size), an index from 0 to size - 1; with
                    // 40 items it yields 0 to 39. Each draw uses a new generator seeded with
                    // nanoTime and is independent of the others, so the same cam can be added more
                    // than once, and a one-item list yields five copies of it.
                    val index: Int =
                        Random(System.nanoTime()).nextInt(0 + (getCamsItems()!!.size - 1 - 0) + 1) + 0

                    // Adds a new CamItem built from six fields of the chosen entry, not the stored
                    // object itself. The cast holds because parseCamsData puts only CamItem
                    // objects into camsItems.
                    getBeachCamList().add(
                        CamItem(
                            (getCamsItems()!!.get(index) as CamItem).city,
                            (getCamsItems()!!.get(index) as CamItem).country,
                            (getCamsItems()!!.get(index) as CamItem).lat,
                            (getCamsItems()!!.get(index) as CamItem).lon,
                            (getCamsItems()!!.get(index) as CamItem).name,
                            (getCamsItems()!!.get(index) as CamItem).url
                        )
                    )
                }
                // Sent once, after all five picks are added.
                ApplicationClass.getInstance()
                    .sendBroadcast(Intent().setAction("main.screen.cams").putExtra("data", true))
            }
        }

        /**
         * Flattens the catalog's eight category lists into camsItems in a fixed order: beaches,
         * airport, animal, street, city, highway, nature, port. With 3 beach and 2 airport cams,
         * indices 0 to 2 hold beaches and 3 to 4 airports. A null catalog broadcasts data false
         * instead.
         */
        fun parseCamsData(camsData: CamCatalog?) {

            if (camsData != null) {

                // The old list is emptied before it is dropped, so any other holder of a reference
                // to it now sees no items rather than stale ones.
                if (getCamsItems() != null) {
                    getCamsItems()!!.clear()
                    setCamsItems(null)
                }
                setCamsItems(ArrayList<Any>())

                if (camsData.beaches != null && camsData.beaches.size > 0) {
                    for (cam in camsData.beaches) {
                        // Each entry is rebuilt as a CamItem with null as its last argument.
                        getCamsItems()!!
                            .add(CamItem(cam.city, cam.country, cam.lat, cam.lon, cam.name, cam.url, null))
                    }
                }

                if (camsData.airport != null && camsData.airport.size > 0) {
                    for (cam in camsData.airport) {
                        getCamsItems()!!
                            .add(CamItem(cam.city, cam.country, cam.lat, cam.lon, cam.name, cam.url, null))
                    }
                }
                if (camsData.animal != null && camsData.animal.size > 0) {
                    for (cam in camsData.animal) {
                        getCamsItems()!!
                            .add(CamItem(cam.city, cam.country, cam.lat, cam.lon, cam.name, cam.url, null))
                    }
                }
                if (camsData.street != null && camsData.street.size > 0) {
                    for (cam in camsData.street) {
                        getCamsItems()!!
                            .add(CamItem(cam.city, cam.country, cam.lat, cam.lon, cam.name, cam.url, null))
                    }
                }
                if (camsData.city != null && camsData.city.size > 0) {
                    for (cam in camsData.city) {
                        getCamsItems()!!
                            .add(CamItem(cam.city, cam.country, cam.lat, cam.lon, cam.name, cam.url, null))
                    }
                }
                if (camsData.highway != null && camsData.highway.size > 0) {
                    for (cam in camsData.highway) {
                        getCamsItems()!!
                            .add(CamItem(cam.city, cam.country, cam.lat, cam.lon, cam.name, cam.url, null))
                    }
                }
                if (camsData.nature != null && camsData.nature.size > 0) {
                    for (cam in camsData.nature) {
                        getCamsItems()!!
                            .add(CamItem(cam.city, cam.country, cam.lat, cam.lon, cam.name, cam.url, null))
                    }
                }
                if (camsData.port != null && camsData.port.size > 0) {
                    for (cam in camsData.port) {
                        getCamsItems()!!
                            .add(CamItem(cam.city, cam.country, cam.lat, cam.lon, cam.name, cam.url, null))
                    }
                }
                // Runs after every successful parse, so each catalog load appends five more picks
                // to beachCamList.
                pickRandomCams()
            } else {
                ApplicationClass.getInstance()
                    .sendBroadcast(Intent().setAction("main.screen.cams").putExtra("data", false))
            }
        }


        /**
         * Fetches and activates Remote Config with a 5-second minimum fetch interval, so calls
         * more than five seconds apart may reach the server again. On success it stores the values
         * in PreferenceStore and then refreshes adConfig. On failure nothing is written and
         * adConfig keeps its current values.
         */
        fun fetchRemoteConfig(context: Context?, activity: Activity) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(5)
                .build()
            remoteConfig.setConfigSettingsAsync(configSettings)

            remoteConfig.fetchAndActivate().addOnCompleteListener(object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {

                    if (task.isSuccessful) {
                        // The Remote Config keys differ from the preference keys the values are
                        // saved under; for example, Admob_LEC_Banner_New is stored as
                        // ADMOB_BANNER.
                        val banner: String = remoteConfig.getString("Admob_LEC_Banner_New")
                        val native = remoteConfig.getString("Admob_LEC_Native_New")
                        val interstitial = remoteConfig.getString("Admob_LEC_Interstitial_New")
                        val capping =
                            remoteConfig.getString("Interstitial_On_Click_Capping")
                        val color =
                            remoteConfig.getString("Applovin_CTA_Color")
                        val template =
                            remoteConfig.getString("Applovin_CTA_Template")

                        val native_counter =
                            remoteConfig.getString("Admob_Request_count_Native")
                        val banner_counter =
                            remoteConfig.getString("Admob_Request_count_Banner")
                        val inter_counter =
                            remoteConfig.getString("Admob_Request_count_Interstitial")

                        // A counter is stored only when it arrives as integer text; a missing or
                        // other value keeps the stored one or its fallback. All values are written
                        // before applyAdConfigDefaults runs so that it reads the fresh ones back.
                        native_counter.toIntOrNull()?.let { PreferenceStore.getDefaultFile().putInt("NATIVE_COUNTER", it) }
                        inter_counter.toIntOrNull()?.let { PreferenceStore.getDefaultFile().putInt("INTER_COUNTER", it) }
                        banner_counter.toIntOrNull()?.let { PreferenceStore.getDefaultFile().putInt("BANNER_COUNTER", it) }
                        capping.toIntOrNull()?.let { PreferenceStore.getDefaultFile().putInt("CAPPING", it) }
                        // Colour and template are stored as received, without the integer check
                        // that the counters get.
                        PreferenceStore.getDefaultFile().putString("CTA_COLOR", color)
                        PreferenceStore.getDefaultFile().putString("TEMPLATE", template)

                        Log.d(
                            "CHECK_CAPPING",
                            "CAPPING..{$capping}....NATIVE..{$native_counter}....BANNER..{$banner_counter}....INTER{$inter_counter}"
                        )

                        // Unit ids are also stored unchecked, and applyAdConfigDefaults then
                        // prefers them over the string-resource ids.
                        PreferenceStore.getDefaultFile().putString("ADMOB_BANNER", banner)
                        PreferenceStore.getDefaultFile().putString("ADMOB_NATIVE", native)
                        PreferenceStore.getDefaultFile().putString("ADMOB_INTERSTITIAL", interstitial)

                        applyAdConfigDefaults(activity)
                    }
                }

            })
        }


        /**
         * Reads cam_version once, and only when online. When offline or when the read is
         * cancelled, timer is left unchanged and no broadcast is sent.
         */
        fun fetchCamsVersion() {
            val firebaseDb = FirebaseDatabase.getInstance()
            val camLocationsRef: DatabaseReference = firebaseDb.getReference(camsVersionKey)

            if (NetworkUtils.isConnectedToNetwork(ApplicationClass.getInstance()))
                camLocationsRef.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.e("FIRE", "canceled")
                    }

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Same Long rule as the ads counters. The timer keeps its starting value
                        // of 1 until this runs, and when the version node is absent.
                        (dataSnapshot.value as Long?)?.let { setTimer(it) }
                    }
                })
        }

        /**
         * Copies the ads node into PreferenceStore: five template strings, then up to five Long
         * values, and only then sets camsLoaded to true. A missing template child has a null
         * value, and Kotlin's toString on null gives the text null, which is what gets stored. The
         * am_inter_timer child is saved under the am_inter_request_timer key.
         */
        private fun applyAdsData(snapshot: DataSnapshot) {
            PreferenceStore.getDefaultFile()
                .putString(
                    getAmNativeSplashTemplateKey(),
                    snapshot.child("am_native_splash").child("template").value.toString()
                )
            PreferenceStore.getDefaultFile()
                .putString(
                    getFbNativeSplashTemplateKey(),
                    snapshot.child("fb_native_splash").child("template").value.toString()
                )
            PreferenceStore.getDefaultFile()
                .putString(
                    getAmNativeInnerTemplateKey(),
                    snapshot.child("am_native_inner").child("template").value.toString()
                )
            PreferenceStore.getDefaultFile()
                .putString(
                    getFbNativeInnerTemplateKey(),
                    snapshot.child("fb_native_inner").child("template").value.toString()
                )
            // The custom_dialogue_native child is stored under the fb_native_custom_template key.
            PreferenceStore.getDefaultFile().putString(
                getFbNativeCustomTemplateKey(),
                snapshot.child("custom_dialogue_native").child("template").value.toString()
            )

            Log.e(
                "DEV",
                snapshot.child("custom_dialogue_native").child("template").value.toString()
            )

            // The Realtime Database returns whole numbers as Long, which is why these values are
            // cast to Long rather than Int. A missing child stores nothing, so readers keep their
            // defaults.
            (snapshot.child("exit_inter_count").value as Long?)?.let { PreferenceStore.getDefaultFile().putLong(getExitInterCountKey(), it) };
            (snapshot.child("country_ad_count").value as Long?)?.let { PreferenceStore.getDefaultFile().putLong(countryAdCountKey, it) };
            (snapshot.child("splash_timer").value as Long?)?.let { PreferenceStore.getDefaultFile().putLong(getSplashTimerKey(), it) };
            (snapshot.child("impression_timer_splash_native").value as Long?)?.let { PreferenceStore.getDefaultFile().putLong(getImpressionTimerSplashNativeKey(), it) };
            (snapshot.child("am_inter_timer").value as Long?)?.let { PreferenceStore.getDefaultFile().putLong(getAmInterRequestTimerKey(), it) };

            // Runs after every write above, so code that waits for this flag finds the new values
            // already stored.
            CamsConfig.setCamsLoaded(true);

        }

        /**
         * Creates a new CamDatabaseHelper on each call and passes it the whole catalog JSON.
         */
        private fun saveCamsJson(value: String) {
            val dbHelper = CamDatabaseHelper(ApplicationClass.getInstance())
            dbHelper.saveAllCamsJson(value)
        }


    }
}
