/*
 * Reads the "live_cams" node of the Firebase Realtime Database once and passes the resulting
 * CamCatalog to a CamsLoadedListener. loadCams checks the network and registers a one-shot
 * listener. CamsDataListener then stores the catalog in the shared DataHolder.camsData, calls
 * back, and saves the raw snapshot as JSON through CamDatabaseHelper. DataHolder.camsData is
 * replaced on every successful read.
 */
package app.cams

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import app.cache.db.CamDatabaseHelper
import app.data.DataHolder
import app.data.NetworkUtils
import app.listener.CamsLoadedListener
import app.model.CamCatalog
import com.example.liveearthcam.ApplicationClass
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson

class CamsViewModel(
    application: Application,
) : AndroidViewModel(application) {
    private val camsPath = "live_cams"
    fun loadCams(camsLoadedListener: CamsLoadedListener) {
        val database: FirebaseDatabase = FirebaseDatabase.getInstance()
        val myRef: DatabaseReference = database.getReference(camsPath)
        // With no network, or when the read is cancelled, the listener is still called, with null,
        // so callers must handle a null catalog.
        if (NetworkUtils.isConnectedToNetwork(ApplicationClass.getInstance())) {
            // A single-value listener fires once and is then removed, so each loadCams call
            // produces at most one callback from this read.
            myRef.addListenerForSingleValueEvent(CamsDataListener(camsLoadedListener))
        } else {
            camsLoadedListener.onCamsLoaded(null)
        }
    }

    class CamsDataListener(private val camsLoadedListener: CamsLoadedListener) : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            Log.e("LOG", "log")
            camsLoadedListener.onCamsLoaded(null)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (DataHolder.camsData != null) {
                DataHolder.camsData = null
            }
            DataHolder.camsData = CamCatalog()
            // The empty CamCatalog set just above is replaced at once; camsData becomes null when
            // the snapshot holds no data.
            DataHolder.camsData = dataSnapshot.getValue(
                CamCatalog::class.java
            )
            // The listener is notified before the local save below, so it does not wait on the
            // database write.
            camsLoadedListener.onCamsLoaded(
                dataSnapshot.getValue(
                    CamCatalog::class.java
                )
            )
            //Save all Cams
            if (dataSnapshot.getValue(CamCatalog::class.java) != null) {
                val gson = Gson()
                // The raw snapshot value is serialized rather than the CamCatalog, so the stored
                // JSON mirrors the node as it was read.
                val json = gson.toJsonTree(dataSnapshot.value).toString()
                val dbHelper = CamDatabaseHelper(ApplicationClass.getInstance())
                dbHelper.saveAllCamsJson(json)
            }
            Log.e("LOG", "log")
        }
    }
}
