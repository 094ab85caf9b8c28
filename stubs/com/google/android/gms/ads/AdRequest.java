// Stand-in for the Google Mobile Ads SDK (AdMob): an ad request (the stand-in needs nothing in it).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
