/*
 * Keeps one Bluetooth socket and a state number, both guarded by this object's monitor, and runs
 * connecting and writing as tasks on a single worker thread. connect closes any old socket, sets
 * state 2 and queues a task that creates the socket, publishes it, then connects. A write queues
 * behind that task and sends only once state is 3. Each task compares the shared socket with its
 * own before reporting, so a stop, start or newer connect in between makes an outdated task quit
 * without a message.
 */
package com.example.nhat64.bigbuy2009017;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * RFCOMM (serial port profile) link to a Bluetooth printer. Connecting and writing run in order on
 * one background thread, so bytes written while connecting go out once connected. Reports to the
 * handler: 1 state change (arg1), 4 device name, 5 toast, 6 connection lost, 7 unable to connect.
 */
public class BluetoothPrinterConnection {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * 0 none, 1 started (idle), 2 connecting, 3 connected.
     */
    private int state = 0;
    /**
     * Receives messages from both the calling thread and the worker thread.
     */
    private final Handler handler;
    /**
     * A single thread runs tasks first in, first out, so a write queued after connect waits until
     * the connect attempt ends.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Null whenever no connection exists; the tasks use its identity to tell whether they are
     * still current.
     */
    private BluetoothSocket socket;

    public BluetoothPrinterConnection(Context context, Handler handler) {
        this.handler = handler;
    }

    private synchronized void setState(int state) {
        this.state = state;
        // Sends arg1 = new state and arg2 = -1; every caller already holds the lock.
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Setting the field to null makes a running task's check against its own socket fail, so that
     * task stops without reporting.
     */
    private synchronized void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
    }

    /**
     * State 1 is idle, and write refuses to queue anything in that state.
     */
    public synchronized void start() {
        close();
        setState(1);
    }

    public synchronized void stop() {
        close();
        setState(0);
    }

    public synchronized void connect(final BluetoothDevice device) {
        close();
        // State 2 is set before the task is queued, so the check inside the task passes unless
        // stop or start runs first.
        setState(2);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    synchronized (BluetoothPrinterConnection.this) {
                        if (state != 2) return;  // stopped or restarted meanwhile
                        // The socket is published before the blocking connect so that close() on
                        // another thread can reach it.
                        socket = s;
                    }
                    // Blocks outside the lock, so getState, stop and write are not held up
                    // meanwhile.
                    s.connect();
                    synchronized (BluetoothPrinterConnection.this) {
                        if (socket != s) return;
                        setState(3);
                    }
                    Message msg = handler.obtainMessage(4);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_name", device.getName());
                    msg.setData(bundle);
                    msg.sendToTarget();
                } catch (IOException e) {
                    synchronized (BluetoothPrinterConnection.this) {
                        if (socket != s) return;
                        close();
                        setState(0);
                    }
                    handler.sendEmptyMessage(7);
                }
            }
        });
    }

    /**
     * State 2 is accepted, and the task then waits in the queue behind the connect task.
     */
    public synchronized void write(final byte[] bytes) {
        if (state != 2 && state != 3) {
            Message msg = handler.obtainMessage(5);
            Bundle bundle = new Bundle();
            bundle.putString("toast", "Máy in Bluetooth chưa kết nối");
            msg.setData(bundle);
            msg.sendToTarget();
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s;
                synchronized (BluetoothPrinterConnection.this) {
                    // If the connection failed or was stopped, the bytes are dropped without a
                    // message.
                    if (state != 3) return;
                    s = socket;
                }
                try {
                    s.getOutputStream().write(bytes);
                    s.getOutputStream().flush();
                } catch (IOException e) {
                    synchronized (BluetoothPrinterConnection.this) {
                        // Only a failure on the current socket reports message 6 and resets the
                        // state to 0.
                        if (socket != s) return;
                        close();
                        setState(0);
                    }
                    handler.sendEmptyMessage(6);
                }
            }
        });
    }
}
