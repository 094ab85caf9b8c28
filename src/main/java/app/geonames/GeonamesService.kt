/*
 * Declares one Retrofit search call; every query value, including the row limit, is sent as a
 * string.
 */
package app.geonames

import app.model.PlacesResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GeonamesService {

    @GET("searchJSON")
    fun getWord(
        @Query("q") q: String,
        @Query("maxRows") maxRows: String,
        @Query("username") username: String
    ): Call<PlacesResponse>
}
