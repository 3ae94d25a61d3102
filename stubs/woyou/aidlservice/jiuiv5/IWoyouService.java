// Stand-in for woyou.aidlservice.jiuiv5.IWoyouService, the Sunmi built-in printer service (AIDL);
// it also replaces printer.service.aidl.PrinterService, the same service under another name. Only
// the members MainActivity and SunmiPrinter call, in the shapes they call them.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void sendRawData(byte[] data, ICallback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void lineWrap(int lines, ICallback callback) throws RemoteException;

    void cutPaper(ICallback callback) throws RemoteException;

    /** 1 = ready. */
    int getPrinterState() throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        /** The service object itself when the binder is one (local service), else null. */
        public static IWoyouService asInterface(IBinder binder) {
            return binder instanceof IWoyouService ? (IWoyouService) binder : null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
