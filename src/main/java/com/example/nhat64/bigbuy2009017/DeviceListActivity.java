package com.example.nhat64.bigbuy2009017;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;

import java.util.Set;

/**
 * This Activity lists any paired devices and any devices that are
 * discoverable.
 */
public class DeviceListActivity extends Activity {
    // Debugging
    private static final String DP_TAG = "DeviceListActivity";
    /**
     * Return a string constant: return Intent for use with
     * onActivityResult
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    /**
     * Return a TextView:to display Paired Devices
     */
    TextView pairedTitle;
    /**
     * TextView:to display New discovered Devices
     */
    TextView newDevicesTitle;
    // Member fields
    private BluetoothAdapter bluetoothAdapter;
    /**
     * ArrayAdapter:for the already paired list
     */
    private ArrayAdapter<String> pairedDevicesAdapter;
    /**
     * ArrayAdapter:for newly discovered devices list
     */
    private ArrayAdapter<String> newDevicesAdapter;
    /**
     * Return a value no new Devices: to display no new devices
     */
    String noNewDevicesText = "Không thấy thiết bị mới";
    /**
     * Return a value no paired Devices: to display no paired devices
     */
    String noPairedDevicesText = "Không thấy thiết bị đã ghép nối";
    /**
     * Listener: that listens for items in list being clicked
     */
    private AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Cancel discovery
            bluetoothAdapter.cancelDiscovery();
            // Get the whole text of the clicked item (name and address)
            String text = ((TextView) v).getText().toString();
            // Placeholder rows sit in the same lists as device rows, so a tap on one is recognised
            // by its exact text and ignored. Discovery has already been cancelled by then.
            if (text.equals(noPairedDevicesText) || text.equals(noNewDevicesText))
                return;
            // Create the result Intent
            Intent intent = new Intent();
            // The extra holds the whole row text: the device name, a newline, then the address.
            // The receiver has to take the part after the newline.
            intent.putExtra(EXTRA_DEVICE_ADDRESS, text);
            // Set result and finish this Activity
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // If its not pairedDevices, add to the model device list
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // Bonded devices are skipped here because onCreate already lists them among
                    // the paired devices.
                    newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
                }
                // When discovery is finished, change the Activity title
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle("Đã tìm xong");
                // The placeholder is added only when the scan found nothing, so the list is never
                // empty after a scan.
                if (newDevicesAdapter.getCount() == 0) {
                    newDevicesAdapter.add(noNewDevicesText);
                }
            }
        }
    };

    private void doDiscovery() {
        Log.d(DP_TAG, "doDiscovery()");
        // Indicate scanning in the title
        setProgressBarIndeterminateVisibility(true);
        setTitle("Đang tìm...");
        // Turn on sub-title for new devices
        newDevicesTitle.setVisibility(View.VISIBLE);
        // If we're already discovering, stop it
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        // Request discover from bluetoothAdapter
        newDevicesAdapter.clear();
        // The list is cleared before each start so rows from a previous scan do not remain. Any
        // scan in progress was stopped just above, so this call starts a fresh one.
        bluetoothAdapter.startDiscovery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup the window
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // The progress feature must be requested before setContentView, which is why it comes
        // first.
        setContentView(R.layout.activity_search_device_list);
        // Initialize variables
        pairedTitle = (TextView) findViewById(R.id.title_paired_devices);
        // After these lookups the result defaults to CANCELED, so leaving by back or any path
        // other than a device tap reports no device.
        newDevicesTitle = (TextView) findViewById(R.id.title_new_devices);
        // Result to CANCELED
        setResult(Activity.RESULT_CANCELED);
        // Set scanning button click listener
        Button scanButton = (Button) findViewById(R.id.button_scan);
        // Listener for this button: calls doDiscovery() method;
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doDiscovery();
                // The scan button hides itself after one tap, so this screen starts discovery from
                // it at most once.
                v.setVisibility(View.GONE);
            }
        });
        // Initialize array adapters. One for alrdy paired devices
        // and one for newly discovered devices
        pairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.item_printer);
        newDevicesAdapter = new ArrayAdapter<String>(this, R.layout.item_printer);
        // Find and set up the ListViews
        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedDevicesAdapter);
        pairedListView.setOnItemClickListener(deviceClickListener);
        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(newDevicesAdapter);
        newDevicesListView.setOnItemClickListener(deviceClickListener);
        // Register for BroadcastReceiver when discovery finds a device
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // One receiver handles both actions and is unregistered in onDestroy.
        this.registerReceiver(discoveryReceiver, filter);
        // BroadcastReceiver when discovery is complete
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(discoveryReceiver, filter);
        // Get the local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Get the set of currently-paired devices
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // If are any paired devices, add each one to the ArrayAdapter
        if (pairedDevices.size() > 0) {
            pairedTitle.setVisibility(View.VISIBLE);
            pairedTitle.setText(pairedDevices.size() + " Thiết bị đã ghép nối");
            for (BluetoothDevice device : pairedDevices) {
                pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            pairedDevicesAdapter.add(noPairedDevicesText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Make sure we're not doing discovery any more
        if (bluetoothAdapter != null) {
            // Discovery runs on the adapter, not on this screen, so it is stopped here to keep it
            // from running after the screen closes.
            bluetoothAdapter.cancelDiscovery();
        }
        // Unregister broadcast listeners
        unregisterReceiver(discoveryReceiver);
    }

}
