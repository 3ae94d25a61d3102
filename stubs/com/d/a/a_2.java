// Stand-in for com.d.a.a_2, the obfuscated manager of the internal printer service: a() is the
// instance, a(Context, Handler) binds and reports to the handler (17 = bound, msg.obj the
// com.b.a.b binder; 18 = bind failed), b() starts the service (nothing to do here). A device exists
// only when the host has set one with setDevice.
package com.d.a;

import android.content.Context;
import android.os.Handler;

import com.b.a.b;

public class a_2 {
    private static final a_2 instance = new a_2();
    private static b device;

    public static void setDevice(b printer) {
        device = printer;
    }

    public static a_2 a() {
        return instance;
    }

    public void a(Context context, Handler handler) {
        if (device != null) handler.obtainMessage(17, device).sendToTarget();
        else handler.obtainMessage(18).sendToTarget();
    }

    public void b() {
    }
}
