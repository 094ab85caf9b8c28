package app.geonames

import retrofit2.Retrofit

object GeonamesClient {

    private val BASE_URL = System.getProperty("geonames.base.url", "http://api.geonames.org/")
    private var retrofit: Retrofit? = null

    /**
     * Built on first access and reused afterwards; non-null once it has been returned.
     */
    val retrofitInstance: Retrofit?
        get() {
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build()
            }
            return retrofit
        }
}
