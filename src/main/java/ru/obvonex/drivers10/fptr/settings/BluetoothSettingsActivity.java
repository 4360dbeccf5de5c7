/*
 * Lets the user set two Bluetooth flags and pick a device from the adapter's bonded devices. The
 * flags are seeded from the AutoEnableBluetooth and AutoDisableBluetooth extras. Pressing back
 * returns RESULT_OK with both flags and no MACAddress extra. Tapping a device returns the flags
 * plus that device's address and closes the screen. The addresses field and the shown labels are
 * filled in the same loop, so a list position is also an index into addresses.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ru.obvonex.drivers10.fptr.R;

/**
 * Экран настройки подключения по Bluetooth: флаги и выбор из сопряжённых устройств
 */
public class BluetoothSettingsActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener {
    private CheckBox autoEnable;
    private CheckBox autoDisable;

    /**
     * MAC-адреса сопряжённых устройств в порядке списка
     */
    private final List<String> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fptr_bluetooth_settings_activity);
        autoEnable = (CheckBox) findViewById(R.id.autoEnableBluetooth);
        autoDisable = (CheckBox) findViewById(R.id.autoDisableBluetooth);
        // The extras are applied only on first creation, so a recreated screen keeps the flags the
        // user already changed instead of resetting them from the intent.
        if (savedInstanceState == null) {
            autoEnable.setChecked(getIntent().getBooleanExtra("AutoEnableBluetooth", false));
            autoDisable.setChecked(getIntent().getBooleanExtra("AutoDisableBluetooth", false));
        }

        List<String> names = new ArrayList<>();
        // Each bonded device adds exactly one address and one label, a name and address on two
        // lines, at the same index. This keeps onItemClick's position valid for addresses.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            addresses.add(device.getAddress());
            names.add(device.getName() + "\n" + device.getAddress());
        }
        ListView deviceList = (ListView) findViewById(R.id.deviceList);
        deviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        deviceList.setOnItemClickListener(this);
    }

    /**
     * результат: флаги и, если устройство выбрано, его адрес
     */
    private void setSettingsResult(String macAddress) {
        // Both exits set RESULT_OK. The caller can tell a device pick from a plain back only by
        // whether MACAddress is present.
        Intent returnIntent = new Intent();
        if (macAddress != null) {
            returnIntent.putExtra("MACAddress", macAddress);
        }
        returnIntent.putExtra("AutoEnableBluetooth", autoEnable.isChecked());
        returnIntent.putExtra("AutoDisableBluetooth", autoDisable.isChecked());
        setResult(RESULT_OK, returnIntent);
    }

    /**
     * The result must be set before super.onBackPressed finishes the activity, or it would not
     * reach the caller.
     */
    @Override public void onBackPressed() {
        setSettingsResult(null);
        super.onBackPressed();
    }

    /**
     * The position i indexes addresses directly; finish() is called explicitly because a list
     * click does not close the screen by itself.
     */
    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        setSettingsResult(addresses.get(i));
        finish();
    }
}
