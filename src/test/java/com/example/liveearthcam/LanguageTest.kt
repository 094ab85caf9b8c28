/*
 * Robolectric tests for the Language screen opened from the dashboard, and for PreferenceStore's
 * accessors. Choosing a language must store its code under langCode, finish the screen and
 * recreate the dashboard in that locale, and a later splash start must apply the stored code
 * again. A separate test checks that the previous choice is cleared even when its row is not laid
 * out. The last test writes through one accessor and reads through another to show that all of
 * them share one preferences file.
 */
package com.example.liveearthcam

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PreferenceStore
import com.example.liveearthcam.activities.Language
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @get:Rule val tmp = TemporaryFolder()

    @Before fun setUp() = StartFixture.setUp(tmp.root)
    @After fun tearDown() = StartFixture.tearDown()

    /**
     * Clicks the opener, checks that the started intent targets Language, then builds that
     * activity from the same intent, since Robolectric records started activities without
     * launching them.
     */
    private fun openLanguage(main: MainActivity, opener: Int): Language {
        main.findViewById<View>(opener).performClick()
        StartFixture.idle(2)
        val intent = StartFixture.nextStarted(main)
        assertEquals(Language::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(Language::class.java, intent).setup().get().also { StartFixture.idle(1) }
    }

    /**
     * Searches only the rows currently laid out; first() throws if no visible row has that name.
     */
    private fun row(list: RecyclerView, name: String) = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.lang_name)?.text == name }

    @Test
    fun choosingLanguageSavesSwitchesClosesAndHoldsAtNextStart() {
        val controller = StartFixture.openDashboard()
        val main = controller.get()
        val screen = openLanguage(main, R.id.languageButton)
        val list = screen.findViewById<RecyclerView>(R.id.lang_recycler)
        // The 22 items include the ad row at position 3.
        assertEquals(22, list.adapter!!.itemCount)
        assertEquals(R.layout.recycler_view_ad, list.adapter!!.getItemViewType(3))
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3)!!.itemView
            .findViewById<View>(R.id.native_container_rv).visibility)
        assertTrue(row(list, "English").findViewById<RadioButton>(R.id.lang_selection).isChecked)

        row(list, "Chinese (中国人)").findViewById<View>(R.id.lang_selection).performClick()
        StartFixture.idle(2)
        // Picking the Chinese row stores the code "zh".
        assertEquals("zh", StartFixture.prefs().getString("langCode", null))
        assertTrue(screen.isFinishing)
        // After the resume the old dashboard is destroyed and controller.get() returns the
        // recreated one.
        controller.pause().resume()                      // back on the dashboard: recreated in the new language
        StartFixture.idle()
        assertTrue(main.isDestroyed)
        assertEquals("zh", controller.get().resources.configuration.locales[0].language)

        // A fresh splash start, opened offline, reads the stored code and starts in Chinese.
        val splash = StartFixture.startSplash(online = false).get()
        assertEquals("zh", splash.resources.configuration.locales[0].language)
        assertEquals("zh", StartFixture.prefs().getString("langCode", null))
        // The drawer's language item opens the same screen, which marks the stored language as
        // checked.
        val again = openLanguage(controller.get(), R.id.languageItem)
        val againList = again.findViewById<RecyclerView>(R.id.lang_recycler)
        assertTrue(row(againList, "Chinese (中国人)").findViewById<RadioButton>(R.id.lang_selection).isChecked)
    }

    @Test
    fun choosingALanguageClearsTheChosenOneEvenWhenItsRowIsOffScreen() {
        val main = StartFixture.openDashboard().get()
        PreferenceStore.getInstance().putString("langCode", "ms")          // Malay, the list's last row
        val list = openLanguage(main, R.id.languageButton).findViewById<RecyclerView>(R.id.lang_recycler)
        // The last row is not bound at first, so its radio button cannot be cleared through a
        // view.
        assertNull(list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1))
        row(list, "English").findViewById<View>(R.id.lang_selection).performClick()
        // Scrolling binds the last row from the adapter's state, which must now show it unchecked.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        StartFixture.idle(1)
        assertFalse(row(list, "Malay (Melayu)").findViewById<RadioButton>(R.id.lang_selection).isChecked)
    }

    @Test
    fun preferenceStoreIsOneFileForAllItsAccessors() {
        // Writes through the default file and reads back through the instance's getCount and
        // getInt.
        PreferenceStore.getDefaultFile().writeInt("OPEN", 2)
        assertEquals(2, PreferenceStore.getInstance().getCount("OPEN"))
        assertEquals(2, PreferenceStore.getInstance().getInt("OPEN", 1))
        PreferenceStore.getInstance().putString("langCode", "de")
        assertEquals("de", PreferenceStore.getPreferences().getString("langCode", "en"))
        assertEquals("de", PreferenceStore.getDefaultFile().getString("langCode", "en"))
        PreferenceStore.getDefaultFile().putLong("country_ad_count", 5)
        assertEquals(5L, PreferenceStore.getInstance().getLong("country_ad_count", 1))
        PreferenceStore.init(RuntimeEnvironment.getApplication())     // the next start binds the same file
        // After init is run again, the saved values are still read from the same file.
        assertEquals(2, PreferenceStore.getDefaultFile().readSavedInt("OPEN"))
        assertEquals("de", PreferenceStore.open(RuntimeEnvironment.getApplication()).getString("langCode", null))
    }
}
