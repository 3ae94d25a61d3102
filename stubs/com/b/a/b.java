// Stand-in for com.b.a.b, the obfuscated binder of the internal printer (device model 5501) that
// com.d.a.a_2 hands to frag_setup_code: a(Bitmap) prints a bitmap, e() reads the printer state.
package com.b.a;

import android.graphics.Bitmap;
import android.os.RemoteException;

public interface b {
    void a(Bitmap bitmap) throws RemoteException;

    int e() throws RemoteException;
}
