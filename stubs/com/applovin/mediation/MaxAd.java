// Stand-in for the AppLovin MAX SDK: a loaded ad (the placeholder ads carry nothing the app reads).
package com.applovin.mediation;

/**
 * Empty, unlike AppLovin's MaxAd, which has getters such as getAdUnitId.
 */
public interface MaxAd {
}
