/*
 * Passes the code as a plain string, the form LocaleDelegate.setLanguage takes.
 */
package app.listener

/** Told the code of the language picked in the language list. */
interface LanguageListener {
    fun onLanguageSelected(languageCode: String)
}
