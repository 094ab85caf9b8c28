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
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    // Answers reach the screen on the main thread, as Retrofit does by itself only on Dalvik.
                    .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }.build()
            }
            return retrofit
        }
}
