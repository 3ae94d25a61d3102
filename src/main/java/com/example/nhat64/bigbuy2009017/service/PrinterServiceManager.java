package com.example.nhat64.bigbuy2009017.service;

import android.os.Handler;

/**
 * Holds the handler that printer-service messages go to (set by frag_setup_code before it binds
 * the internal printer service).
 */
public class PrinterServiceManager {
    private static PrinterServiceManager instance;
    private Handler handler;

    public static synchronized PrinterServiceManager getInstance() {
        if (instance == null) instance = new PrinterServiceManager();
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
