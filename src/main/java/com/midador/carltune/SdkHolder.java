/*
 * Holds consent information fetched once, at construction, from t_2.a(context).b(); the nested
 * Listener interface declares no methods.
 */
package com.midador.carltune;

import android.content.Context;

import t4.e1_2;
import t4.t_2;

public final class SdkHolder {
    public static SdkHolder instance;
    public final e1_2 consentInformation;

    public SdkHolder(Context context) {
        consentInformation = t_2.a(context).b();
    }

    public interface Listener {
    }
}
