// Stand-in for Google Play's licensing service (com.android.vending.licensing), which can't be had
// here. A licence server's stand-in always refuses: asInterface hands back a service that answers
// every check NOT_LICENSED (1) with no signed data, unless the binder holds a service of this process.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicensingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

    void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ILicensingService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ILicensingService asInterface(IBinder binder) {
            IInterface local = (binder == null) ? null : binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILicensingService) return (ILicensingService) local;
            // A remote binder gets a local refuser, unlike AIDL, which returns a proxy.
            return new Stub() {
                @Override
                public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) {
                    listener.verifyLicense(1, null, null);
                }
            };
        }
    }
}
