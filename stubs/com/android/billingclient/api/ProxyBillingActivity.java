// Stand-in for Play Billing (not served here): the activity that runs the Play Store's buy intent. It sends the
// PendingIntent under BUY_INTENT (the Play Store's answer, which ends in a PURCHASES_UPDATED
// broadcast) and closes.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        if (buyIntent != null) {
            try {
                // The intent is sent and the activity closes at once, while the library's activity
                // waits for the purchase result before it finishes.
                buyIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // the purchase was abandoned
            }
        }
        finish();
    }
}
