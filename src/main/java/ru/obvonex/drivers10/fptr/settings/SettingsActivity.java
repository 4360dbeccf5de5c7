/*
 * Shows the driver's settings as an editable list and hands the edited JSON back to the caller
 * when the user leaves. The JSON comes from the launching intent or the saved state under
 * DEVICE_SETTINGS, or from the driver's own defaults when that is absent or unparsable.
 * createOptionsAdapter turns chosen keys into option items and uses the driver's mapping call to
 * fill the choice lists. Tapping the device row writes the current values into the JSON, then
 * opens a port-specific screen whose result updates the device address. serializeSettings writes
 * each option back, splitting the device address by devicePort, and feeds both the saved state and
 * the back-navigation result.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.obvonex.drivers10.fptr.Fptr;
import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.fptr.R;

/**
 * Экран настроек библиотеки
 */
public class SettingsActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener {
    //=========================================
    //константы
    /**
     * ключ с данными о подключении
     */
    public static final String DEVICE_SETTINGS = "DEVICE_SETTINGS";

    /**
     * код запроса активити настройки подключения
     */
    private static final int REQUEST_DEVICE_SETTINGS = 1;

    /**
     * Name given to the device option; serializeSettings never stores it as a key, because the
     * device item is written as port-specific keys instead.
     */
    private static final String LIBFPTR_SETTING_DEVICE = "Device";

    //=========================================
    //свойства класса
    /**
     * Список настроек/параметров драйвера "как есть" (json)
     */
    private JSONObject settings;

    /**
     * Список настроечных параметров д/отображения в интерфейсе
     */
    private List<OptionItem> options = null;
    /**
     * Wraps the same options list, so changing an item in place and calling notifyDataSetChanged
     * is enough to redraw it.
     */
    private OptionItemArrayAdapter optionsAdapter;

    /**
     * параметр подключения
     */
    private OptionItemDevice optionDevice;

    /**
     * способ соединения, к которому относится адрес устройства
     */
    private int devicePort;

    /**
     * параметр способа соединения
     */
    private OptionItemSpinner optionPort;

    /**
     * список возможных скоростей СОМ-порта
     */
    private JSONArray baudRateList = null;
    //=========================================
    //работа с активити
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fptr_settings_activity);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On first start the JSON comes from the intent extras; after recreation it comes from the
        // bundle that onSaveInstanceState filled.
        Bundle state;
        if (savedInstanceState == null) {
            state = getIntent().getExtras();
        } else {
            state = savedInstanceState;
        }

        try {
            // A missing bundle or a bad string ends in one of the caught exceptions and leaves
            // settings null, so createOptionsAdapter falls back to the driver defaults.
            settings = new JSONObject(state.getString(DEVICE_SETTINGS));
        } catch (JSONException | NullPointerException ignored) {
        }

        // Must run before the adapter is built, because it creates the options list the adapter
        // wraps.
        createOptionsAdapter();
        optionsAdapter = new OptionItemArrayAdapter(this, options);
        ((ListView) findViewById(R.id.param_list)).setAdapter(optionsAdapter);
        ((ListView) findViewById(R.id.param_list)).setOnItemClickListener(this);
    }

    /**
     * формирование списка настроек
     */
    private void createOptionsAdapter() {
        options = new ArrayList<>();
        // A temporary driver instance, used only to read default settings and the mapping lists;
        // it is destroyed at the end of this method.
        IFptr fptr = new Fptr(getApplication());

        //формирование начальных настроек
        if (settings == null) {
            try {
                settings = new JSONObject(fptr.getSettings());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //скорости обмена с СОМ-портом
        try {
            // Each mapping lookup follows the same order: set the key, run utilMapping, then read
            // the value string and parse it as a JSON array. The baud-rate list is kept for the
            // COM screen.
            fptr.setParam(IFptr.PARAM_MAPPING_KEY, "BaudRate");
            fptr.utilMapping();
            baudRateList = new JSONArray(fptr.getParamString(IFptr.PARAM_MAPPING_VALUE));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //модель ККТ
        try {
            fptr.setParam(IFptr.PARAM_MAPPING_KEY, "Model");
            fptr.utilMapping();
            OptionItemSpinner optionModel = new OptionItemSpinner("Model",
                    "Модель ККТ", "",
                    new JSONArray(fptr.getParamString(IFptr.PARAM_MAPPING_VALUE)));
            optionModel.setPrompt("Выберите модель ККТ");
            // Each option has its own try block, so a missing key drops only that option: add runs
            // only after getString has succeeded.
            optionModel.setValueAsString(settings.getString("Model"));
            options.add(optionModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //пароль доступа
        try {
            OptionItemLineEdit optionAccessPassword = new OptionItemLineEdit("AccessPassword",
                    "Пароль доступа", "Пароль доступа к ККТ");
            optionAccessPassword.setValueAsString(settings.getString("AccessPassword"));
            options.add(optionAccessPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //пароль пользователя
        try {
            OptionItemLineEdit optionUserPassword = new OptionItemLineEdit("UserPassword",
                    "Пароль пользователя", "Пароль пользователя по умолчанию");
            optionUserPassword.setValueAsString(settings.getString("UserPassword"));
            options.add(optionUserPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //способ соединения
        try {
            fptr.setParam(IFptr.PARAM_MAPPING_KEY, "Port");
            fptr.utilMapping();
            optionPort = new OptionItemSpinner("Port",
                    "Порт", "Способ связи с ККТ",
                    new JSONArray(fptr.getParamString(IFptr.PARAM_MAPPING_VALUE)));
            optionPort.setPrompt("Выберите порт");
            optionPort.setValueAsString(settings.getString("Port"));
            options.add(optionPort);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //устройство подключения
        try {
            // The port is stored as a string and parsed here; devicePort records which port the
            // address built below belongs to.
            int port = Integer.parseInt(settings.getString("Port"));
            devicePort = port;
            optionDevice = new OptionItemDevice(LIBFPTR_SETTING_DEVICE,
                    "Устройство", "");
            if (port == 3) { //BT
                optionDevice.setDeviceAddr(settings.getString("MACAddress"));
            } else if (port == 2) { //TCP
                optionDevice.setDeviceAddr(settings.getString("IPAddress") + ":" +
                        settings.getString("IPPort"));
            } else if (port == 1) { //USB
                optionDevice.setDeviceAddr("");
            } else if (port == 0) { //COM
                optionDevice.setDeviceAddr(settings.getString("ComFile") + ":" +
                        settings.getString("BaudRate"));
            }
            options.add(optionDevice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //канал до ОФД
        try {
            fptr.setParam(IFptr.PARAM_MAPPING_KEY, "OfdChannel");
            fptr.utilMapping();
            OptionItemSpinner optionOfdChannel = new OptionItemSpinner("OfdChannel",
                    "Канал до ОФД", "",
                    new JSONArray(fptr.getParamString(IFptr.PARAM_MAPPING_VALUE)));
            optionOfdChannel.setPrompt("Выберите канал до ОФД");
            optionOfdChannel.setValueAsString(settings.getString("OfdChannel"));
            options.add(optionOfdChannel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Releases the temporary driver once all lists and defaults have been read.
        fptr.destroy();
    }

    /**
     * Обработка результата активити настройки подключения
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DEVICE_SETTINGS) {
            if (resultCode == RESULT_OK) {
                Bundle newState = data.getExtras();
                // The port is taken from the spinner, not from devicePort, because onItemClick
                // chose the sub-screen from the spinner too. Updating devicePort ties the new
                // address to that port for serializeSettings.
                int port = Integer.parseInt(optionPort.getValueAsString());
                devicePort = port;
                if (port == 3) { //BT
                    optionDevice.setDeviceAddr(
                            newState.getString("MACAddress", optionDevice.getDeviceAddr()));
                    try {
                        // The Bluetooth flags have no option item, so they go straight into the
                        // JSON. A missing flag reads as false from the bundle.
                        settings.put("AutoEnableBluetooth",
                                newState.getBoolean("AutoEnableBluetooth"));
                        settings.put("AutoDisableBluetooth",
                                newState.getBoolean("AutoDisableBluetooth"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (port == 2) { //TCP
                    optionDevice.setDeviceAddr(newState.getString("IPAddress") + ":" +
                            newState.getString("IPPort"));
                } else if (port == 0) { //COM
                    optionDevice.setDeviceAddr(newState.getString("ComFile") + ":" +
                            newState.getString("BaudRate"));
                }
                // Runs for any port, including USB, where nothing has changed.
                optionsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored under the same key that onCreate reads back after recreation.
        savedInstanceState.putString(DEVICE_SETTINGS, serializeSettings());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * сохранение всех настроек в json-строку
     */
    private String serializeSettings() {
        for (int i = 0; i < options.size(); i++) {
            OptionItem o = options.get(i);
            try {
                // Ordinary items are stored under their own name as strings. The device item is
                // split into the keys its port uses instead.
                if (o.type != OptionItem.itemType.itDevice) {
                    settings.put(o.getName(), o.getValueAsString());
                } else {
                    OptionItemDevice device = (OptionItemDevice) o;
                    // The address is split by the port it was set for, not by the current spinner
                    // value, so a changed port keeps its own stored keys.
                    int port = devicePort;
                    String addr = device.getDeviceAddr();
                    // For example, with devicePort 0, "/dev/ttyS0:115200" yields ComFile
                    // "/dev/ttyS0" and BaudRate "115200". An address without exactly one colon
                    // leaves both keys unchanged. USB and unknown codes write nothing.
                    switch (port) {
                        case 0: //ComPort
                            String[] fields = addr.split(":");
                            if (fields.length == 2) {
                                settings.put("ComFile", fields[0]);
                                settings.put("BaudRate", fields[1]);
                            }
                            break;
                        case 3: //Bluetooth
                            settings.put("MACAddress", addr);
                            break;
                        case 2: //TCPIP
                            fields = addr.split(":");
                            if (fields.length == 2) {
                                settings.put("IPAddress", fields[0]);
                                settings.put("IPPort", fields[1]);
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The same settings object is changed in place, so every call builds on the values written
        // by earlier calls.
        return settings.toString();
    }

    @Override public void onBackPressed() {
        Intent returnIntent = new Intent();
        String settingsString = serializeSettings();
        returnIntent.putExtra(DEVICE_SETTINGS, settingsString);
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the toolbar home button through onBackPressed, so it also returns the
                // edited settings.
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
    //=========================================
    //обработка событий

    /**
     * клик по элементу списка
     * @param adapterView - адаптер с которым связан список
     * @param view - конкретный view внутри списка
     * @param i - индекс view
     * @param l - идентификатор строки (не используется)
     */
    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position matches the options list because the adapter was built on that same list.
        switch (options.get(i).type) {
            case itCheckBox:
                OptionItemCheckbox item = (OptionItemCheckbox) options.get(i);
                CompoundButton btn = (CompoundButton) view.findViewById(R.id.checkBox);
                if (btn != null) {
                    // Only the checkbox view is toggled here; the item itself is not written in
                    // this method.
                    btn.setChecked(!item.isChecked());
                }
                break;
            case itDevice: // запускаем подпрограмму для настройки связи
                try {
                    Intent actionIntent;
                    // Settings take the device address first, so the screen shows the current one.
                    serializeSettings();
                    // The spinner value decides which screen opens, so after a port change the new
                    // port's stored keys prefill it. A missing key throws JSONException, and the
                    // screen is then not launched.
                    int port = Integer.parseInt(optionPort.getValueAsString());
                    if (port == 3) { //BT
                        actionIntent = new Intent(this, BluetoothSettingsActivity.class);
                        actionIntent.putExtra("AutoEnableBluetooth",
                                settings.getBoolean("AutoEnableBluetooth"));
                        actionIntent.putExtra("AutoDisableBluetooth",
                                settings.getBoolean("AutoDisableBluetooth"));
                    } else if (port == 2) { //TCP
                        actionIntent = new Intent(this, TCPSettingsActivity.class);
                        actionIntent.putExtra("IPAddress",
                                settings.getString("IPAddress"));
                        actionIntent.putExtra("IPPort",
                                settings.getString("IPPort"));
                    } else if (port == 0) { //COM
                        actionIntent = new Intent(this, TTYSettingsActivity.class);
                        actionIntent.putExtra("ComFile",
                                settings.getString("ComFile"));
                        actionIntent.putExtra("BaudRate",
                                settings.getString("BaudRate"));
                        actionIntent.putExtra("BaudRateList", baudRateList.toString());
                    } else {
                        // USB and unknown codes have no setup screen, so nothing is launched.
                        break;
                    }
                    // The result comes back to onActivityResult under REQUEST_DEVICE_SETTINGS.
                    startActivityForResult(actionIntent, REQUEST_DEVICE_SETTINGS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
