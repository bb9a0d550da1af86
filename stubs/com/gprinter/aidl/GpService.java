// Stand-in for the label printer SDK, which no registry serves: the printer service's calls, as the app
// reaches them through the binder of GpPrintService. Answers are GpCom.ERROR_CODE indexes; a connect
// status of 3 means connected.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {
    int openPort(int printerId, int portType, String address, int port) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    int getPrinterConnectStatus(int printerId) throws RemoteException;

    int sendLabelCommand(int printerId, String base64Command) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        /** The service itself: binder and caller are in this process. */
        public static GpService asInterface(IBinder binder) {
            return binder instanceof GpService ? (GpService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
