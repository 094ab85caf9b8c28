/*
 * Plain mutable holder for ad unit ids, template, colour and counters; every field starts with a
 * default, so a config is usable before any remote values are copied in.
 */
package model

/**
 * The ad settings of both networks: CamsConfig.applyAdConfigDefaults fills them from the preferences
 * (Remote Config) and its fallbacks. AppLovinAdManager reads the applovin* ids, AdMobAdManager
 * the admob* ids and the request counters, AdManager the capping.
 */
class AdConfig {
    var applovinNativeId: String = ""
    var applovinInterstitialId: String = ""
    var applovinBannerId: String = ""
    var admobNativeId: String = ""
    var admobInterstitialId: String = ""
    var admobBannerId: String = ""
    var template: String = "bcta"
    var ctaColor: String = "#000000"
    var nativeCounter: Int = 3
    var interCounter: Int = 3
    var bannerCounter: Int = 3
    var capping: Int = 2
    /** Ad-free switch: nothing sets it yet. */
    var isAdDisabled: Boolean = false
}
