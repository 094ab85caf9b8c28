// Stand-in for the AppLovin MAX SDK: why an ad did not load or show (the stand-in's loads do not fail).
package com.applovin.mediation;

/**
 * Empty, unlike AppLovin's MaxError, which has getCode and getMessage.
 */
public interface MaxError {
}
