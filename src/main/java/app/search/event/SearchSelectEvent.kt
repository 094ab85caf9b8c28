package app.search.event

/** The "search.select" event. */
class SearchSelectEvent : SearchEvent()
