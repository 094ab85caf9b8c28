/*
 * Holds the views of the navigation map screen. inflate builds the activity_navigation_map_box
 * layout and passes its root to bind, which looks up eleven views by ID and throws an exception
 * naming the first one it cannot find. When all are found, the constructor keeps the root and
 * seven of the views in fields, and getRoot returns the root.
 */
package app.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R;
import com.mapbox.mapboxsdk.maps.MapView;

import views.ViewFinder;

/**
 * The type Navigation binding.
 */
public final class NavigationMapBinding {
  /**
   * The Root.
   */
  private final RelativeLayout rootView;

  /**
   * The Back button.
   */
  public final ImageButton backFromEarthMap;

  /**
   * The Banner container.
   */
  public final FrameLayout bannerContainerNavigation;

  /**
   * The Map view.
   */
  public final MapView mapView;

  /**
   * The Address text.
   */
  public final TextView navAddressTxt;

  /**
   * The Distance text.
   */
  public final TextView navDistance;

  /**
   * The Time text.
   */
  public final TextView navTime;

  /**
   * The Start navigation animation.
   */
  public final LottieAnimationView startNavigation;

  /**
   * All eleven looked-up views arrive here, but only the root and the seven views exposed as
   * public fields are kept.
   */
  private NavigationMapBinding(RelativeLayout rootView,
      LinearLayout addressForRouteLay, ImageButton backFromEarthMap,
      FrameLayout bannerContainerNavigation, TextView headingTxt,
      MapView mapView, TextView navAddressTxt, TextView navDistance,
      TextView navTime, LinearLayout routeInfoLayout,
      LottieAnimationView startNavigation, RelativeLayout top) {
    this.rootView = rootView;
    this.backFromEarthMap = backFromEarthMap;
    this.bannerContainerNavigation = bannerContainerNavigation;
    this.mapView = mapView;
    this.navAddressTxt = navAddressTxt;
    this.navDistance = navDistance;
    this.navTime = navTime;
    this.startNavigation = startNavigation;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate navigation binding.
   *
   * @param inflater the inflater
   * @return the navigation binding
   */
  public static NavigationMapBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflated root is attached nowhere, and no parent supplies layout
    // parameters for it.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate navigation binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the navigation binding
   */
  public static NavigationMapBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching and then added by hand, so the binding wraps
    // the inflated root rather than the parent; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_navigation_map_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind navigation binding.
   *
   * @param rootView the root view
   * @return the navigation binding
   */
  public static NavigationMapBinding bind(View rootView) {
    // id always holds the ID of the lookup in progress, so after a break the error path can name
    // exactly the view that was not found.
    int id;
    // The labeled block gives one exit for every missing view: each null result breaks out to the
    // error path, and only a complete set of views reaches the return inside the block.
    missingId:
    {
      id = R.id.address_for_route_lay;
      LinearLayout addressForRouteLay = ViewFinder.findRequiredView(rootView, id);
      if (addressForRouteLay == null) {
        break missingId;
      }

      id = R.id.back_from_earth_map;
      ImageButton backFromEarthMap = ViewFinder.findRequiredView(rootView, id);
      if (backFromEarthMap == null) {
        break missingId;
      }

      id = R.id.banner_container_navigation;
      FrameLayout bannerContainerNavigation = ViewFinder.findRequiredView(rootView, id);
      if (bannerContainerNavigation == null) {
        break missingId;
      }

      id = R.id.heading_txt;
      TextView headingTxt = ViewFinder.findRequiredView(rootView, id);
      if (headingTxt == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewFinder.findRequiredView(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.nav_address_txt;
      TextView navAddressTxt = ViewFinder.findRequiredView(rootView, id);
      if (navAddressTxt == null) {
        break missingId;
      }

      id = R.id.nav_distance;
      TextView navDistance = ViewFinder.findRequiredView(rootView, id);
      if (navDistance == null) {
        break missingId;
      }

      id = R.id.nav_time;
      TextView navTime = ViewFinder.findRequiredView(rootView, id);
      if (navTime == null) {
        break missingId;
      }

      id = R.id.route_info_layout;
      LinearLayout routeInfoLayout = ViewFinder.findRequiredView(rootView, id);
      if (routeInfoLayout == null) {
        break missingId;
      }

      id = R.id.start_navigation;
      LottieAnimationView startNavigation = ViewFinder.findRequiredView(rootView, id);
      if (startNavigation == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = ViewFinder.findRequiredView(rootView, id);
      if (top == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new NavigationMapBinding((RelativeLayout) rootView, addressForRouteLay,
          backFromEarthMap, bannerContainerNavigation, headingTxt, mapView, navAddressTxt,
          navDistance, navTime, routeInfoLayout, startNavigation, top);
    }
    // Example: if nav_time is absent, id still equals R.id.nav_time, so the message ends with that
    // view's resource name as given by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
