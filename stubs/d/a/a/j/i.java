package d.a.a.j;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the VPN service's binder interface (minified name), served by OpenVPNService.
 */
public interface i extends IInterface {

    // stop vpn
    boolean S(boolean replaceConnection) throws RemoteException;

    /**
     * The binder side of the interface, living in the app's own process.
     */
    abstract class a_2 extends Binder implements i {
        private static final String DESCRIPTOR = "de.blinkt.openvpn.core.IOpenVPNServiceInternal";

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        // as interface
        public static i h0(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof i ? (i) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
