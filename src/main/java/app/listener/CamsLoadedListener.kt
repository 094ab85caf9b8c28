/*
 * Implementers must handle null, which means a failed read, not an empty catalog.
 */
package app.listener

import app.model.CamCatalog

/** Gets the cam catalog read by CamsViewModel.loadCams, or null when it could not be read. */
interface CamsLoadedListener {
    fun onCamsLoaded(camsData: CamCatalog?)
}
