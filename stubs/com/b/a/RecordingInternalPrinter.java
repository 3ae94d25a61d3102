// Stand-in device for the internal printer binder com.b.a.b: records each printed bitmap as
// "<width>x<height>" in `printed`; e() answers `state` (1 = ready, as the Sunmi service counts).
package com.b.a;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class RecordingInternalPrinter implements b {
    public final List<String> printed = new ArrayList<String>();
    public int state = 1;

    public void a(Bitmap bitmap) {
        printed.add(bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public int e() {
        return state;
    }
}
