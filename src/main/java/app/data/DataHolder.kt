/*
 * Process-wide singleton whose value stays null until something assigns a catalog.
 */
package app.data

import app.model.CamCatalog

/** Holds the cam catalog last read by CamsViewModel. */
object DataHolder {
    var camsData: CamCatalog? = null
}
