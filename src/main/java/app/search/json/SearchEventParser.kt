/*
 * Turns a JSON event string into the matching SearchEvent subtype. It first reads the "event"
 * field, then has Gson deserialise the whole string into that subtype.
 */
package app.search.json

import app.search.event.SearchEvent
import app.search.event.SearchFeedbackEvent
import app.search.event.SearchQueryChangeEvent
import app.search.event.SearchSelectEvent
import app.search.event.SearchStartEvent

import com.google.gson.Gson

import org.json.JSONObject

class SearchEventParser {

    private val gson = Gson()

    fun parseEvent(jsonEvent: String): SearchEvent {
        // Malformed JSON or a missing "event" key throws here, from org.json, before Gson is used.
        val eventType = JSONObject(jsonEvent).getString("event")
        // For example, {"event":"search.select",...} yields a SearchSelectEvent.
        return when (eventType) {
            "search.start" -> {
                gson.fromJson(jsonEvent, SearchStartEvent::class.java)
            }
            "search.query_change" -> {
                gson.fromJson(jsonEvent, SearchQueryChangeEvent::class.java)
            }
            "search.feedback" -> {
                gson.fromJson(jsonEvent, SearchFeedbackEvent::class.java)
            }
            "search.select" -> {
                gson.fromJson(jsonEvent, SearchSelectEvent::class.java)
            }
            else -> throw IllegalArgumentException("Unknown event type $eventType")
        }
    }
}
