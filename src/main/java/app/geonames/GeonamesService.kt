package app.geonames

import app.model.PlacesResponse
import retrofit2.Call as a_2
import retrofit2.http.GET as f_2
import retrofit2.http.Query as t_2

interface GeonamesService {

    /**
     * Each argument is sent under the name in its annotation, such as maxRows.
     */
    @f_2("searchJSON")
    fun getWord(
        @t_2("q") q: String,
        @t_2("maxRows") maxRows: String,
        @t_2("username") username: String
    ): a_2<PlacesResponse>
}
