// Stand-in for an OpenWeatherMap client (outside code, not served): the current-weather callback.
package callback;

import model.WeatherResponse;

/**
 * Stand-in for an OpenWeatherMap client's current-weather callback (outside code, not served):
 * the answer of WeatherHelper.fetchWeather.
 */
public interface WeatherCallback {
    void onSuccess(WeatherResponse weather);

    void onFailure(Throwable error);
}
