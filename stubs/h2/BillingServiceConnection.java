// Stand-in for Play Billing (not served here): the connection to the Play Store billing service. On connect it takes the
// service's local interface, marks the client connected with every feature, and reports setup OK.
package h2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

public final class BillingServiceConnection implements ServiceConnection {
    private final a_2 client;
    private final SetupCallback callback;

    public BillingServiceConnection(a_2 client, SetupCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(a_2.Service.DESCRIPTOR);
        if (!(local instanceof a_2.Service)) {
            client.g = 0;
            callback.onSetupFinished(f_2.c);
            return;
        }
        client.service = (a_2.Service) local;
        client.g = 2;
        // Every feature flag is set without asking the service, while the library sets each from
        // the service's supported API versions.
        client.o = client.q = client.r = client.s = client.t = client.u = client.v = true;
        callback.onSetupFinished(f_2.a);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.service = null;
        client.g = 0;
    }
}
