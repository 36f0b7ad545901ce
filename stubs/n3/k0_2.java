// Stand-in for Google Mobile Ads (not served here): the remote ad loader interface.
package n3;

import android.os.RemoteException;

public interface k0_2 {
    void g2(Object callback) throws RemoteException;

    void x0(Object request) throws RemoteException;
}
