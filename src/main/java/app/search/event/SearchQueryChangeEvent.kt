package app.search.event

/** The "search.query_change" event. */
class SearchQueryChangeEvent : SearchEvent()
