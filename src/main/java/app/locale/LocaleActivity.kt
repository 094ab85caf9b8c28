/*
 * Routes context attachment, context and resource lookups, and lifecycle callbacks through one
 * lazily created LocaleDelegate so the chosen language applies everywhere; subclasses may override
 * the empty before and after hooks to react to a change.
 */
package app.locale

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.localization.LocaleDelegate
import app.localization.OnLocaleChangedListener

/**
 * Activity that applies the locale managed by [LocaleDelegate] to its contexts and resources.
 */
abstract class LocaleActivity : AppCompatActivity(), OnLocaleChangedListener {

    /**
     * Created on first use, which may be attachBaseContext, before onCreate runs.
     */
    private val localeDelegate: LocaleDelegate by lazy { LocaleDelegate(this) }

    override fun attachBaseContext(newBase: Context) {
        // From API 17 the locale goes in as an override configuration before the base context is
        // attached; older versions attach a wrapped context instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(localeDelegate.updateConfigurationLocale(newBase))
            super.attachBaseContext(newBase)
        } else {
            super.attachBaseContext(localeDelegate.attachBaseContext(newBase))
        }
    }

    override fun getApplicationContext(): Context {
        return localeDelegate.localizeContext(super.getApplicationContext())
    }

    override fun getBaseContext(): Context {
        return localeDelegate.localizeContext(super.getBaseContext())
    }

    override fun getResources(): Resources {
        return localeDelegate.localizeResources(super.getResources())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is registered before the delegate's onCreate and super.onCreate run.
        localeDelegate.addOnLocaleChangedListener(this)
        localeDelegate.onCreate()
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        localeDelegate.onResume(this)
    }

    fun setLanguage(language: String) {
        localeDelegate.setLanguage(this, language)
    }

    override fun onBeforeLocaleChanged() {}

    override fun onAfterLocaleChanged() {}
}
