/*
 * Passes the tapped row's item itself rather than its position.
 */
package app.listener

import app.model.CountryItem

/** A tap on a country row of CountryAdapter. */
interface CountryClickListener {
    fun onCountryClick(country: CountryItem)
}
