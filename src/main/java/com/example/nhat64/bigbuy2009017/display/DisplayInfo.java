/*
 * Keeps one shared array of the device's displays, read from the DisplayManager by init, and sets
 * hasExtendedDisplay when a second display is more than 100 pixels narrower than the first.
 * Callers take the single instance from getInstance, call init with a Context, then read
 * getDisplays or the flag.
 */
package com.example.nhat64.bigbuy2009017.display;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;

public class DisplayInfo {
    private final String tag = DisplayInfo.class.getSimpleName();

    /**
     * Starts false; init only ever sets it to true, never back to false.
     */
    boolean hasExtendedDisplay;

    /**
     * This is null until init runs, so getDisplays returns null before then.
     */
    private Display[] displays = null;

    public static DisplayInfo instance = null;

    private DisplayInfo() {

    }
    /**
     * The outer check skips the lock once the instance exists; the inner check, under the class
     * lock, stops a thread that waited on the lock from building a second one.
     */
    public static DisplayInfo getInstance() {
        if (instance == null) {
            synchronized (DisplayInfo.class) {
                if (instance == null) {
                    instance = new DisplayInfo();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        displays = displayManager.getDisplays();
        Log.d(tag, "init: ----------->" + displays.length);

        if (displays.length > 1) {
            Rect rect1 = new Rect();
            Rect rect2 = new Rect();
            // getRectSize gives a rectangle at origin 0,0, so right is the width: widths 1920 and
            // 800 differ by 1120, which is over 100.
            displays[0].getRectSize(rect1);
            displays[1].getRectSize(rect2);

            // a second display noticeably narrower than the first counts as an extended display
            if ((rect1.right - rect2.right) > 100)
                hasExtendedDisplay = true;
        }
    }

    public Display[] getDisplays(){
        return displays;
    }
}
