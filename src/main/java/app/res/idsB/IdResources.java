/*
 * Re-exports one view id from the app's R class under this package.
 */
package app.res.idsB;

import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R;

/** View ids of the menu row layout (IdsDelta.thirdResId). */
public final class IdResources {
  public static final int text = R.id.text;
}
