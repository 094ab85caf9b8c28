/*
 * Stand-in for the Mapbox Search SDK's core engine options (not served). Only the type is named,
 * by app.search.json.SearchService's engine provider.
 */
package com.mapbox.search.internal.bindgen;

public class EngineOptions {
}
