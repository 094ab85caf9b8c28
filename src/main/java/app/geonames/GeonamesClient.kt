package app.geonames

import retrofit2.Retrofit

object GeonamesClient {

    private val BASE_URL = "http://api.geonames.org/"
    private var retrofit: Retrofit? = null

    /**
     * Built on first access and reused afterwards; non-null once it has been returned.
     */
    val retrofitInstance: Retrofit?
        get() {
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .a(me.a_2.f()).build()
            }
            return retrofit
        }
}
