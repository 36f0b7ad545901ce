/*
 * Decides whether to show a consent form and, when one is needed, builds and loads it. It reads
 * the stored consent status for the host activity. Statuses 1 and 3 report straight to the result
 * listener with a null argument. Any other status assembles a form from the consent component's
 * providers and loads it, routing success and failure to two callbacks that wrap the same
 * listener.
 */
package app.callback;

import android.app.Activity;

import com.midador.carltune.SdkHolder;

/**
 * The two fields are untyped: b() needs an Activity and a SdkHolder.Listener.
 */
public final class ConsentFlowTask implements l6.d_2 {
    public final Object activity;
    public final Object listener;
    public ConsentFlowTask(Object activity, Object listener) {
        this.activity= activity;
        this.listener = listener;
    }
    @Override
    public final void b() {
        Activity host = (Activity) activity;
        LaunchConsentFormListener resultListener = new LaunchConsentFormListener((SdkHolder.Listener) listener);
        t4.e1_2 consentInfo = t4.t_2.a(host).b();

        boolean ready;
        // Readiness is read while holding the info's lock object; if it is not ready, the status
        // stays 0 and the form path is taken.
        synchronized(consentInfo.d) {
            ready = consentInfo.f;
        }
        int status = 0;
        if (ready) {
            status = consentInfo.a.b.getInt("consent_status", 0);
        }

        // 상태가 1 또는 3이면 폼을 띄우지 않고 바로 결과를 알림
        if (status == 1 || status == 3) {
            resultListener.a(null);
        } else {
            t4.n formSource = t4.t_2.a(host).c();
            t4.h0_2.a();
            h2.m_2 successCallback = new h2.m_2(host, 7, resultListener);
            o3.j_2 failureCallback = new o3.j_2(resultListener);
            t4.h0_2.a();
            // A null configuration means no form can be built, so the failure callback receives an
            // error made from a message and code 3.
            t4.o_2 formConfig = (t4.o_2) formSource.c.get();
            if (formConfig == null) {
                failureCallback.e((new t4.d1_2("No available form can be built.", 3)).a());
            } else {
                f4.l_2 builder = (f4.l_2) formSource.a.b();
                builder.i = formConfig;
                t4.e_2 component = (t4.e_2) builder.h;
                a3.f_2 firstContext = component.c;
                t4.z0_2 baseProvider = t4.x0_2.a(new u3.e_2(15, firstContext));
                a3.f_2 configHolder = new a3.f_2(formConfig);
                t4.w0 delegate = new t4.w0();
                a3.f_2 sharedContext = component.c;
                t4.z0_2 thirdProvider = component.g;
                t4.g_2 handler = component.h;
                t4.z0_2 secondProvider = component.d;
                t4.w_2 formView = new t4.w_2(sharedContext, baseProvider, thirdProvider, handler, delegate, secondProvider);
                t4.r_2 formHolder = new t4.r_2(baseProvider, formView);
                t4.z0_2 extraProvider = component.e_3;
                t4.z0_2 formProvider = t4.x0_2.a(new t4.m_2(sharedContext, extraProvider, baseProvider, secondProvider, configHolder, formHolder));
                // The delegate's provider may be set only once; a second assignment throws
                // IllegalStateException.
                if (delegate.g == null) {
                    delegate.g = formProvider;
                    ((t4.l_2) delegate.b()).b(successCallback, failureCallback);
                } else {
                    throw new IllegalStateException();
                }
            }
        }
    }
}
