// Stand-in for Mapbox Navigation's NavigationRoute (a client of the Mapbox Directions server): getRoute answers
// with a route computed here, a straight line from the origin to the destination: its distance is the great-circle
// distance, its duration that distance at a fixed speed for the profile (driving by default), its geometry the
// two-point line as a polyline6. The answer is a real mapbox-sdk-services DirectionsResponse, delivered to the
// callback on the main thread like Retrofit's Android callbacks. Like the server, it refuses points more than
// 10,000 km apart: HTTP 422 with an InvalidInput error body ("Route exceeds maximum distance limitation").
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.api.directions.v5.DirectionsCriteria;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NavigationRoute {
  private static final double EARTH_RADIUS_METERS = 6371008.8;
  private static final double MAX_DISTANCE_METERS = 10_000_000;

  private final String accessToken;
  private final String profile;
  private final Point origin;
  private final Point destination;

  private NavigationRoute(Builder builder) {
    this.accessToken = builder.accessToken;
    this.profile = builder.profile;
    this.origin = builder.origin;
    this.destination = builder.destination;
  }

  public static Builder builder(Context context) {
    return new Builder();
  }

  /** Fixed travel speed per Directions profile, in metres per second. */
  static double speedMetersPerSecond(String profile) {
    switch (profile) {
      case DirectionsCriteria.PROFILE_WALKING:
        return 5.0 / 3.6;
      case DirectionsCriteria.PROFILE_CYCLING:
        return 15.0 / 3.6;
      default:
        return 50.0 / 3.6;
    }
  }

  /** Great-circle (haversine) distance in metres. */
  static double greatCircleMeters(Point from, Point to) {
    double lat1 = Math.toRadians(from.latitude());
    double lat2 = Math.toRadians(to.latitude());
    double dLat = lat2 - lat1;
    double dLon = Math.toRadians(to.longitude() - from.longitude());
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
    return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(a)));
  }

  private DirectionsResponse computeResponse() {
    double distance = greatCircleMeters(origin, destination);
    DirectionsRoute route = DirectionsRoute.builder()
        .distance(distance)
        .duration(distance / speedMetersPerSecond(profile))
        .geometry(LineString.fromLngLats(Arrays.asList(origin, destination)).toPolyline(6))
        .weight(distance / speedMetersPerSecond(profile))
        .weightName("duration")
        .build();
    return DirectionsResponse.builder()
        .code("Ok")
        // a list that build() may write to: it sets each route's index in it
        .routes(new ArrayList<>(Collections.singletonList(route)))
        .build();
  }

  private Response<DirectionsResponse> response() {
    if (greatCircleMeters(origin, destination) > MAX_DISTANCE_METERS) {
      return Response.error(422, ResponseBody.create(MediaType.get("application/json"),
          "{\"code\":\"InvalidInput\",\"message\":\"Route exceeds maximum distance limitation\"}"));
    }
    return Response.success(computeResponse());
  }

  public void getRoute(final Callback<DirectionsResponse> callback) {
    final Call<DirectionsResponse> call = new RouteCall();
    final Response<DirectionsResponse> response = response();
    new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(call, response));
  }

  /** The Call handed to the callback: it stands for the one request this route made. */
  private final class RouteCall implements Call<DirectionsResponse> {
    private boolean canceled;

    @Override
    public Response<DirectionsResponse> execute() {
      // Unlike a Retrofit call, which throws once it has run, this one can be executed or enqueued
      // any number of times, each run working out the answer afresh.
      return response();
    }

    @Override
    public void enqueue(Callback<DirectionsResponse> callback) {
      getRoute(callback);
    }

    @Override
    public boolean isExecuted() {
      return true;
    }

    @Override
    public void cancel() {
      // Canceling only sets the flag, so an answer already posted still reaches onResponse;
      // Retrofit's Android callback reports a canceled call as a failure with an IOException
      // instead.
      canceled = true;
    }

    @Override
    public boolean isCanceled() {
      return canceled;
    }

    @Override
    public Call<DirectionsResponse> clone() {
      return new RouteCall();
    }

    @Override
    public Request request() {
      return new Request.Builder()
          .url("https://api.mapbox.com/directions/v5/mapbox/" + profile + "/"
              + origin.longitude() + "," + origin.latitude() + ";"
              + destination.longitude() + "," + destination.latitude()
              + "?access_token=" + accessToken)
          .build();
    }

    @Override
    public okio.Timeout timeout() {
      return okio.Timeout.NONE;
    }
  }

  public static final class Builder {
    private String accessToken;
    private String profile = DirectionsCriteria.PROFILE_DRIVING;
    private Point origin;
    private Point destination;

    Builder() {
    }

    public Builder accessToken(String accessToken) {
      this.accessToken = accessToken;
      return this;
    }

    public Builder origin(Point origin) {
      this.origin = origin;
      return this;
    }

    public Builder destination(Point destination) {
      this.destination = destination;
      return this;
    }

    public Builder profile(String profile) {
      this.profile = profile;
      return this;
    }

    public NavigationRoute build() {
      // Nothing is checked here, whereas the library's build throws when the access token, origin
      // or destination is missing; a missing point fails only later, in getRoute.
      return new NavigationRoute(this);
    }
  }
}
