/*
 * Forwards analytics events to a registered receiver as breadcrumb strings made of the prefix
 * "$A$:" and a JSON object holding the event name and its parameters. Events logged before
 * register is called are dropped.
 */
package app.analytics;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import breadcrumbs.AnalyticsEventListener;
import breadcrumbs.BreadcrumbReceiver;

public class FirebaseBreadcrumbLogger implements BreadcrumbListener, AnalyticsEventListener {
    @Override
    public void register(BreadcrumbReceiver breadcrumbReceiver) {
        this.receiver = breadcrumbReceiver;
        Logger
                .info("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onEventLogged(String name, Bundle parameters) {
        // Reading the field once into a local keeps the null check and the record call on the same
        // receiver, even if register replaces it in between.
        BreadcrumbReceiver currentReceiver = this.receiver;
        if (currentReceiver != null) {
            try {
                currentReceiver.record("$A$:" + encodeEvent(name, parameters));
            } catch (JSONException unused) {
                // A serialization failure drops only this event; nothing reaches the caller.
                Logger
                        .warning("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
    private static String encodeEvent(String name, Bundle parameters) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonParameters = new JSONObject();
        for (String key : parameters.keySet()) {
            jsonParameters.put(key, parameters.get(key));
        }
        jsonObject.put("name", name);
        jsonObject.put("parameters", jsonParameters);
        return jsonObject.toString();
    }

    private BreadcrumbReceiver receiver;
}
