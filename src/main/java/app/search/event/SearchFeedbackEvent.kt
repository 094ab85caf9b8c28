package app.search.event

/** The "search.feedback" event. */
class SearchFeedbackEvent : SearchEvent()
