/*
 * Stand-in for the Play Store's billing service, which can't be had here. It sells the
 * products that whoever sets it up adds, and answers unpaid: nothing is owned until that
 * party's own call says so, and its buy screen never completes a purchase by itself.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {
    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    private final ArrayList<String> owned = new ArrayList<String>();

    public InAppBillingService(Context context) {
        this.context = context;
    }

    public void sell(String sku, String price) {
        prices.put(sku, price);
    }

    public void own(String sku) {
        owned.add(sku);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                try {
                    details.add(new JSONObject().put("productId", sku).put("price", prices.get(sku)).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle answer = answer();
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = answer();
        // Only the item list is returned here; the Play service also sends purchase data and
        // signature lists.
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle answer = answer();
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    private static Bundle answer() {
        Bundle answer = new Bundle();
        // Every answer here has RESPONSE_CODE 0, whatever the version or ownership; the Play
        // service returns other codes, such as 7 from getBuyIntent for an item already owned.
        answer.putInt("RESPONSE_CODE", 0);
        return answer;
    }
}
