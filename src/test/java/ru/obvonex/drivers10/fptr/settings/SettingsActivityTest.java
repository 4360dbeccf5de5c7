/*
 * Robolectric tests for SettingsActivity. Each test starts the activity with or without a
 * DEVICE_SETTINGS JSON extra, finds rows in the param_list ListView by item name, edits or taps
 * them, and parses the JSON the activity returns. The connection-screen tests take the intent
 * SettingsActivity starts for a Device tap, build the TCP, COM or Bluetooth screen from it, and
 * feed that screen's result back with receiveResult. Helpers read the activity or the controller
 * field, so each test calls start first.
 */
package ru.obvonex.drivers10.fptr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import ru.obvonex.drivers10.fptr.Fptr;
import ru.obvonex.drivers10.fptr.R;

/**
 * The tall screen lets every row be laid out as a child view, because row and tapDevice find rows
 * with getChildAt, which only covers rows on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class SettingsActivityTest {
    /**
     * %d takes the Port value. Model 1, ComFile ttyS1 and AutoEnableBluetooth true differ from the
     * Fptr defaults, so a test can tell whether these values or the driver's were used.
     */
    private static final String SETTINGS = "{\"Model\": 1, \"AccessPassword\": \"0\", " +
            "\"UserPassword\": \"30\", \"Port\": %d, \"MACAddress\": \"00:11:22:33:44:55\", " +
            "\"IPAddress\": \"127.0.0.1\", \"IPPort\": 5555, \"ComFile\": \"ttyS1\", " +
            "\"BaudRate\": 115200, \"OfdChannel\": 1, \"AutoEnableBluetooth\": true, " +
            "\"AutoDisableBluetooth\": false}";

    /**
     * Kept so editsSurviveRecreation can recreate the activity and then reach the new instance
     * with controller.get().
     */
    private ActivityController<SettingsActivity> controller;

    /**
     * A null argument adds no extra at all, which is the no-extras case. setup() runs create,
     * start and resume, and idling the main looper then runs posted work such as spinner selection
     * callbacks before any assertion.
     */
    private SettingsActivity start(String settings) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (settings != null) {
            intent.putExtra(SettingsActivity.DEVICE_SETTINGS, settings);
        }
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.param_list);
    }

    /**
     * This pairs adapter position i with child i, which holds only while the first visible
     * position is 0 and all rows fit on screen. It returns null when no item has the name.
     */
    private static View row(Activity activity, String name) {
        ListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((OptionItem) list.getItemAtPosition(i)).getName().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String deviceAddr(Activity activity) {
        return ((TextView) row(activity, "Device").findViewById(R.id.deviceAddr)).getText().toString();
    }

    /**
     * A spinner reports setSelection through onItemSelected only after the looper runs, so the
     * idle call makes the adapter store the key of that position before the test goes on.
     */
    private static void select(Activity activity, String name, int position) {
        ((Spinner) row(activity, name).findViewById(R.id.spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pressing back must both set RESULT_OK and finish the screen; the returned object is the
     * parsed DEVICE_SETTINGS extra of the result.
     */
    private static JSONObject back(Activity activity) throws Exception {
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return new JSONObject(shadowOf(activity).getResultIntent()
                .getStringExtra(SettingsActivity.DEVICE_SETTINGS));
    }

    /**
     * тап по строке Device: открытый экран настройки связи или null
     */
    private static Intent tapDevice(Activity activity) {
        // Clicks the Device row using its own child position as both position and id.
        // getNextStartedActivityForResult takes the started intent off the queue, so each call
        // sees only the newest start, and null means nothing was started.
        ListView list = list(activity);
        int position = list.indexOfChild(row(activity, "Device"));
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /**
     * результат экрана настройки связи возвращается в экран настроек
     */
    private static void returnResult(Activity activity, Intent request, Activity screen) {
        // Passes the code and intent that the connection screen set back to the settings screen as
        // if it had returned. Idling lets the updated Device row redraw.
        shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With Port 2, the Device row shows IPAddress:IPPort, and the Model spinner shows the label
     * for key 1. Settings such as ComFile or BaudRate have no row of their own.
     */
    @Test public void showsRowsFromGivenSettings() {
        SettingsActivity activity = start(String.format(SETTINGS, 2));
        ListView list = list(activity);
        String[] names = {"Model", "AccessPassword", "UserPassword", "Port", "Device", "OfdChannel"};
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((OptionItem) list.getItemAtPosition(i)).getName());
        }
        assertEquals("ККТ с ФН", ((Spinner) row(activity, "Model").findViewById(R.id.spinner))
                .getSelectedItem());
        assertEquals("30", ((EditText) row(activity, "UserPassword").findViewById(R.id.editText))
                .getText().toString());
        assertEquals("127.0.0.1:5555", deviceAddr(activity));
    }

    /**
     * Port 3 shows MACAddress, Port 0 shows ComFile:BaudRate, and Port 1 shows an empty address.
     */
    @Test public void deviceRowShowsAddressOfPort() {
        assertEquals("00:11:22:33:44:55", deviceAddr(start(String.format(SETTINGS, 3))));
        assertEquals("ttyS1:115200", deviceAddr(start(String.format(SETTINGS, 0))));
        assertEquals("", deviceAddr(start(String.format(SETTINGS, 1))));
    }

    /**
     * Without the extra, the returned values must match Fptr.getSettings for the listed keys;
     * getString turns numbers into text on both sides, so 5555 compares as "5555".
     */
    @Test public void withoutExtrasShowsDriverSettings() throws Exception {
        SettingsActivity activity = start(null);
        assertEquals(6, list(activity).getChildCount());
        assertEquals("127.0.0.1:5555", deviceAddr(activity));
        JSONObject driver = new JSONObject(new Fptr(activity).getSettings());
        JSONObject result = back(activity);
        for (String key : new String[]{"Model", "Port", "IPAddress", "IPPort", "OfdChannel"}) {
            assertEquals(driver.getString(key), result.getString(key));
        }
    }

    /**
     * Renaming one key in the JSON must leave the other five rows in place.
     */
    @Test public void missingKeyDropsOnlyItsRow() {
        SettingsActivity activity = start(String.format(SETTINGS, 2).replace("\"UserPassword\"", "\"Other\""));
        assertEquals(5, list(activity).getChildCount());
        assertNull(row(activity, "UserPassword"));
    }

    /**
     * Position 2 in the Model list (keys 500, 1, 2) and in the OfdChannel list (keys 0, 1, 2) both
     * return "2". setText triggers the row's TextWatcher, and the untouched UserPassword still
     * returns "30".
     */
    @Test public void editsAreReturned() throws Exception {
        SettingsActivity activity = start(String.format(SETTINGS, 2));
        select(activity, "Model", 2);
        select(activity, "OfdChannel", 2);
        ((EditText) row(activity, "AccessPassword").findViewById(R.id.editText)).setText("1234");
        JSONObject result = back(activity);
        assertEquals("2", result.getString("Model"));
        assertEquals("2", result.getString("OfdChannel"));
        assertEquals("1234", result.getString("AccessPassword"));
        assertEquals("30", result.getString("UserPassword"));
    }

    /**
     * The home button must give the same result as back: the address is split into separate
     * IPAddress and IPPort strings, with no Device key.
     */
    @Test public void homeReturnsSettingsWithAddressSplit() throws Exception {
        SettingsActivity activity = start(String.format(SETTINGS, 2));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent()
                .getStringExtra(SettingsActivity.DEVICE_SETTINGS));
        assertEquals("127.0.0.1", result.getString("IPAddress"));
        assertEquals("5555", result.getString("IPPort"));
        assertFalse(result.has("Device"));
    }

    /**
     * Checks a full TCP round trip. The edited screen's result changes the Device row to
     * "localhost:7778", the next tap passes the new IPAddress to the screen, and the final JSON
     * carries both new values.
     */
    @Test public void tcpScreenChangesAddress() throws Exception {
        SettingsActivity activity = start(String.format(SETTINGS, 2));
        Intent intent = tapDevice(activity);
        assertEquals(TCPSettingsActivity.class.getName(), intent.getComponent().getClassName());
        TCPSettingsActivity tcp = Robolectric.buildActivity(TCPSettingsActivity.class, intent).setup().get();
        assertEquals("127.0.0.1", ((EditText) tcp.findViewById(R.id.ipAddress)).getText().toString());
        ((EditText) tcp.findViewById(R.id.ipAddress)).setText("localhost");
        ((EditText) tcp.findViewById(R.id.ipPort)).setText("7778");
        tcp.onBackPressed();
        returnResult(activity, intent, tcp);
        assertEquals("localhost:7778", deviceAddr(activity));
        assertEquals("localhost", tapDevice(activity).getStringExtra("IPAddress"));
        JSONObject result = back(activity);
        assertEquals("localhost", result.getString("IPAddress"));
        assertEquals("7778", result.getString("IPPort"));
    }

    /**
     * Port is switched to 0 first, so the tap opens the COM screen, and the returned BaudRate is
     * the key at position 3, "9600".
     */
    @Test public void comScreenChangesAddressForChosenPort() throws Exception {
        SettingsActivity activity = start(String.format(SETTINGS, 2));
        select(activity, "Port", 0);
        Intent intent = tapDevice(activity);
        assertEquals(TTYSettingsActivity.class.getName(), intent.getComponent().getClassName());
        TTYSettingsActivity tty = Robolectric.buildActivity(TTYSettingsActivity.class, intent).setup().get();
        assertEquals("ttyS1", ((EditText) tty.findViewById(R.id.comFile)).getText().toString());
        Spinner baudRate = (Spinner) tty.findViewById(R.id.baudRate);
        assertEquals("115200", baudRate.getSelectedItem());
        ((EditText) tty.findViewById(R.id.comFile)).setText("ttyUSB0");
        baudRate.setSelection(3);
        tty.onBackPressed();
        returnResult(activity, intent, tty);
        assertEquals("ttyUSB0:9600", deviceAddr(activity));
        JSONObject result = back(activity);
        assertEquals("0", result.getString("Port"));
        assertEquals("ttyUSB0", result.getString("ComFile"));
        assertEquals("9600", result.getString("BaudRate"));
    }

    /**
     * The bonded device is registered before start so the Bluetooth screen lists it at position 0.
     * The first checkbox is checked because AutoEnableBluetooth is true in SETTINGS, and clicking
     * the device closes the screen with its MAC.
     */
    @Test public void bluetoothScreenPicksPairedDevice() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        SettingsActivity activity = start(String.format(SETTINGS, 3));
        Intent intent = tapDevice(activity);
        assertEquals(BluetoothSettingsActivity.class.getName(), intent.getComponent().getClassName());
        BluetoothSettingsActivity bt = Robolectric.buildActivity(BluetoothSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) bt.findViewById(R.id.autoEnableBluetooth)).isChecked());
        ((CheckBox) bt.findViewById(R.id.autoDisableBluetooth)).setChecked(true);
        ListView devices = (ListView) bt.findViewById(R.id.deviceList);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        assertTrue(bt.isFinishing());
        returnResult(activity, intent, bt);
        assertEquals("AA:BB:CC:DD:EE:FF", deviceAddr(activity));
        JSONObject result = back(activity);
        assertEquals("AA:BB:CC:DD:EE:FF", result.getString("MACAddress"));
        assertTrue(result.getBoolean("AutoDisableBluetooth"));
    }

    /**
     * Back sends no MACAddress, so the previous MAC must remain while the unchecked flag is
     * returned as false.
     */
    @Test public void bluetoothBackKeepsAddress() throws Exception {
        SettingsActivity activity = start(String.format(SETTINGS, 3));
        Intent intent = tapDevice(activity);
        BluetoothSettingsActivity bt = Robolectric.buildActivity(BluetoothSettingsActivity.class, intent).setup().get();
        ((CheckBox) bt.findViewById(R.id.autoEnableBluetooth)).setChecked(false);
        bt.onBackPressed();
        returnResult(activity, intent, bt);
        JSONObject result = back(activity);
        assertEquals("00:11:22:33:44:55", result.getString("MACAddress"));
        assertFalse(result.getBoolean("AutoEnableBluetooth"));
    }

    /**
     * With Port 1 (USB), tapping Device starts no screen, so tapDevice returns null.
     */
    @Test public void usbOpensNoScreen() {
        assertNull(tapDevice(start(String.format(SETTINGS, 1))));
    }

    /**
     * After recreate, the Port 3 selection and the typed password must both survive. The returned
     * MACAddress still comes from SETTINGS, because the Device value follows the chosen port.
     */
    @Test public void editsSurviveRecreation() throws Exception {
        start(String.format(SETTINGS, 2));
        select(controller.get(), "Port", 3);
        ((EditText) row(controller.get(), "UserPassword").findViewById(R.id.editText)).setText("77");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("77", ((EditText) row(controller.get(), "UserPassword").findViewById(R.id.editText))
                .getText().toString());
        JSONObject result = back(controller.get());
        assertEquals("3", result.getString("Port"));
        assertEquals("00:11:22:33:44:55", result.getString("MACAddress"));
        assertEquals("77", result.getString("UserPassword"));
    }

    /**
     * The checkbox row is added at runtime through the adapter, then idled so it is laid out. Each
     * row tap must flip both the item value and the visible CheckBox.
     */
    @Test public void checkboxRowTogglesOnTap() {
        SettingsActivity activity = start(String.format(SETTINGS, 2));
        OptionItemCheckbox flag = new OptionItemCheckbox("Flag", "Флаг", "");
        ((OptionItemArrayAdapter) list(activity).getAdapter()).add(flag);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list(activity);
        View row = row(activity, "Flag");
        list.performItemClick(row, list.indexOfChild(row), 0);
        assertTrue(flag.isChecked());
        assertTrue(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
        list.performItemClick(row, list.indexOfChild(row), 0);
        assertFalse(flag.isChecked());
    }

    /**
     * The expected values show that a COM result whose ComFile contains a colon is rejected as a
     * whole: neither the file nor the 9600 rate replaces ttyS1 and 115200.
     */
    @Test public void comAddressWithExtraColonsKeepsOldValues() throws Exception {
        SettingsActivity activity = start(String.format(SETTINGS, 0));
        Intent intent = tapDevice(activity);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent()
                .putExtra("ComFile", "tty:S2").putExtra("BaudRate", "9600"));
        JSONObject result = back(activity);
        assertEquals("ttyS1", result.getString("ComFile"));
        assertEquals("115200", result.getString("BaudRate"));
    }
}
