/*
 * Sends raw bytes to a network printer over TCP, on port 9100 by default, with a 1300 ms connect
 * timeout. Each send opens a new socket, writes, flushes and closes it, and the connected flag
 * records whether the latest connect or send attempt succeeded. The worker threads start
 * themselves in their constructors; connectTo and sendAndWait join them for a blocking result,
 * while connectInBackground and sendInBackground return at once. The socket methods share the
 * instance lock, so a probe and a send never overlap on the same socket.
 */
package com.example.nhat64.bigbuy2009017;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ReceiptPrinter {

    private Socket socket = null;
    private BufferedReader reader = null;
    private OutputStream out = null;
    /**
     * Set by the worker threads, and read by connectTo and sendAndWait after join.
     */
    private boolean connected = false;
    public String host = "192.168.1.248";
    public int port = 9100;
    int timeout = 1300;

    /**
     * Only probes reachability: after a successful open it marks the printer connected and closes
     * the socket again, so nothing stays open for later writes.
     */
    private class ConnectThread extends Thread {
        public ConnectThread() {
            start();
        }

        public void run() {
            if (openSocket()) {
                setConnected(true);
            }
            close();
        }
    }

    public void setConnected(Boolean value) {
        connected = value;
    }
    private class SendBytesThread extends Thread {
        public SendBytesThread(byte[] bytes) {
            this.bytes = bytes;
            start();
        }
        byte[] bytes;
        public void run() {
            if (sendBytes(bytes)) {
                setConnected(true);

            }
        }
    }
    public void sendInBackground(byte[] bytes){
        new SendBytesThread(bytes);
    }
    public boolean isConnected() {
        return connected;
    }

    /**
     * Waits for the background connect to finish (up to the 1300 ms timeout) and returns the flag
     * it left.
     */
    public boolean connectTo(String host) {
        // Resets the port to 9100, so a port stored in the field earlier is dropped.
        port = 9100;
        this.host = host;

        try {
            // The thread starts in its constructor, so join blocks until openSocket returns or
            // times out.
            new ConnectThread().join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (isConnected()) {
            return true;
        }
        else  {
            return false;
        }
    }

    public void connectInBackground() {
        new ConnectThread();

    }

    public ReceiptPrinter(Context context) {

    }

    public void setHost(String host) {
        port = 9100;
        this.host = host;
    }

    // Write to the printer
    public synchronized boolean write(byte[] b) {
        // out is non-null only between openSocket and close, so a write outside sendBytes returns
        // false.
        if(out != null){
            try{
                out.write(b); //write data
                out.flush();
                return true;
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public synchronized boolean openSocket() {
        // Releases any earlier socket first so each attempt starts from a fresh connection.
        close();

        try {
            socket = new Socket();
            // Blocks for at most timeout ms when the host does not answer, and an unresolvable
            // host also ends in the IOException branch.
            socket.connect(new InetSocketAddress(host, port), timeout);
            out = socket.getOutputStream();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            setConnected(false);
        }

        return false;
    }

    public synchronized boolean sendBytes(byte[] bytes) {
        boolean success = false;

        // Each payload opens a fresh connection and closes it afterwards. success is write()'s
        // result, so a failed write reports false.
        if (openSocket()) {

            success = write(bytes);

            close();
        }

        setConnected(success);

        return success;
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (reader != null) {
            try {
                reader.close();
                reader = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
        }
    }

    public boolean sendAndWait(byte[] bytes) {
        boolean success = false;

        // send prints in background; wait for it to finish
        try {
            // The thread's sendBytes stores its own result in connected, so after join the flag
            // reflects this send.
            new SendBytesThread(bytes).join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (isConnected()) {
            success = true;
        } else  {
            success = false;
        }
        return success;
    }
}
