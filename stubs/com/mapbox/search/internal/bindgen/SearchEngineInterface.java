/*
 * Stand-in for the Mapbox Search SDK's native core engine interface (not served; its native library
 * is Android-only). Only the type is named, by app.search.json.SearchService's engine provider.
 */
package com.mapbox.search.internal.bindgen;

public interface SearchEngineInterface {
}
