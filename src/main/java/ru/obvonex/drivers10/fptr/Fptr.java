/*
 * Fptr keeps driver parameters in memory, keyed by integer id, and returns a fixed JSON object of
 * default settings. To get the allowed values of a setting, a caller stores the setting name with
 * setParam(PARAM_MAPPING_KEY, name), calls utilMapping, and then reads
 * getParamString(PARAM_MAPPING_VALUE). For example, "Port" yields the JSON array of four port
 * choices.
 */
package ru.obvonex.drivers10.fptr;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Драйвер ККТ. Параметры хранятся по номерам.
 */
public class Fptr implements IFptr {
    /**
     * getSettings returns this string unchanged, whatever setParam stored. The defaults for Model
     * (500), Port (2), BaudRate (115200) and OfdChannel (0) each appear as a key in the matching
     * MAPPINGS list.
     */
    private static final String DEFAULT_SETTINGS = "{\"Model\": 500, \"AccessPassword\": \"\", " +
            "\"UserPassword\": \"\", \"Port\": 2, \"MACAddress\": \"\", " +
            "\"IPAddress\": \"127.0.0.1\", \"IPPort\": 5555, \"ComFile\": \"\", " +
            "\"BaudRate\": 115200, \"OfdChannel\": 0, \"AutoEnableBluetooth\": false, " +
            "\"AutoDisableBluetooth\": false}";

    /**
     * Maps a setting name to a JSON array in the format documented on PARAM_MAPPING_VALUE. The
     * static block fills it once, and only utilMapping reads it.
     */
    private static final Map<String, String> MAPPINGS = new HashMap<>();

    static {
        MAPPINGS.put("Model", "[{\"key\": 500, \"value\": \"Автоматически\"}, " +
                "{\"key\": 1, \"value\": \"ККТ с ФН\"}, {\"key\": 2, \"value\": \"ККТ без ФН\"}]");
        MAPPINGS.put("Port", "[{\"key\": 0, \"value\": \"COM\"}, {\"key\": 1, \"value\": \"USB\"}, " +
                "{\"key\": 2, \"value\": \"TCP/IP\"}, {\"key\": 3, \"value\": \"Bluetooth\"}]");
        MAPPINGS.put("BaudRate", "[{\"key\": 1200, \"value\": \"1200\"}, " +
                "{\"key\": 2400, \"value\": \"2400\"}, {\"key\": 4800, \"value\": \"4800\"}, " +
                "{\"key\": 9600, \"value\": \"9600\"}, {\"key\": 19200, \"value\": \"19200\"}, " +
                "{\"key\": 38400, \"value\": \"38400\"}, {\"key\": 57600, \"value\": \"57600\"}, " +
                "{\"key\": 115200, \"value\": \"115200\"}]");
        MAPPINGS.put("OfdChannel", "[{\"key\": 0, \"value\": \"Нет\"}, " +
                "{\"key\": 1, \"value\": \"Через USB\"}, {\"key\": 2, \"value\": \"Через Ethernet\"}]");
    }

    /**
     * Because HashMap allows null values, a null can be stored here; getParamString turns a
     * missing or null entry into "".
     */
    private final Map<Integer, String> params = new HashMap<>();

    public Fptr(Context context) {
    }

    @Override public String getSettings() {
        return DEFAULT_SETTINGS;
    }

    @Override public void setParam(int paramId, String value) {
        params.put(paramId, value);
    }

    @Override public String getParamString(int paramId) {
        String value = params.get(paramId);
        return value == null ? "" : value;
    }

    /**
     * If no key was set, or the name is not in MAPPINGS, the lookup gives null and a null is
     * stored, so a later getParamString(PARAM_MAPPING_VALUE) returns "" rather than "[]".
     */
    @Override public void utilMapping() {
        // для неизвестной настройки список пуст
        setParam(PARAM_MAPPING_VALUE, MAPPINGS.get(params.get(PARAM_MAPPING_KEY)));
    }

    @Override public void destroy() {
        params.clear();
    }
}
