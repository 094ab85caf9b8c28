package app.search.event

/** The "search.start" event. */
class SearchStartEvent : SearchEvent()
