package com.midador.carltune;

import android.content.Context;

import t4.ConsentInfo;
import t4.ConsentSdk;

public final class SdkHolder {
    public static SdkHolder instance;
    public final ConsentInfo sdk;

    public SdkHolder(Context context) {
        // Consent info is fetched once, at construction, and kept in a final field.
        sdk = ConsentSdk.getInstance(context).getConsentInfo();
    }

    public interface Listener {
    }
}
