/*
 * Common base of the search event types; event stays null until set.
 */
package app.search.event

/**
 * A search analytics event, read from JSON; [event] names its kind ("search.start", ...).
 */
abstract class SearchEvent {
    var event: String? = null
}
