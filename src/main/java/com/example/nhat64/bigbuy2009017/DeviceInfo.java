package com.example.nhat64.bigbuy2009017;

import android.os.Build;

/**
 * The machine code that identifies this device to the sync and licence servers, and the device
 * model number (5501 is the model with the internal printer).
 */
public class DeviceInfo {
    public int model = Build.MODEL.matches("\\d{1,9}") ? Integer.parseInt(Build.MODEL) : 0;

    public String getMachineCode() {
        return MainActivity.fragSetup.getDeviceId();
    }
}
