// Stand-in for the AppLovin SDK (MAX): the consent dialog, which is dismissed at once.
package com.applovin.sdk;

import android.app.Activity;

public class AppLovinUserService {
    AppLovinUserService() {
    }

    public void showConsentDialog(Activity activity, OnConsentDialogDismissListener listener) {
        // Shows no dialog, unlike the real service.
        listener.onDismiss();
    }

    public interface OnConsentDialogDismissListener {
        void onDismiss();
    }
}
