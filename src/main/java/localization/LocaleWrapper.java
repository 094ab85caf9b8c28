/*
 * Applies the saved language to a context's resources in place and hands the same context back.
 */
package localization;

import android.content.Context;

import app.localization.LocaleDelegate;

/**
 * The application side of the app's locale handling: puts the chosen language (see
 * app.localization.LocaleDelegate) into the application's base context, application context and
 * resources.
 */
public class LocaleWrapper {

    public Context wrap(Context base) {
        // base must not be null here, unlike in wrapContext.
        applyLocale(base);
        return base;
    }

    public Context wrapContext(Context context) {
        if (context != null) {
            applyLocale(context);
        }
        return context;
    }

    public void applyLocale(Context context) {
        // Updates these resources themselves, so every holder of this context sees the new
        // language.
        LocaleDelegate.applyLanguage(context.getResources(), LocaleDelegate.getLanguage(context));
    }
}
