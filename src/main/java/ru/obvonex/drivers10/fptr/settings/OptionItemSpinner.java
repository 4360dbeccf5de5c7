/*
 * A setting chosen from a list. The constructor splits the JSON array into parallel keys and
 * labels lists at the same index. The inherited value holds the selected key as a string, and
 * prompt is shown as the dropdown title once setPrompt is called.
 */
package ru.obvonex.drivers10.fptr.settings;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Параметр, выбираемый из списка. Значение - ключ выбранного элемента.
 */
public class OptionItemSpinner extends OptionItem {
    final List<String> keys = new ArrayList<>();
    final List<String> labels = new ArrayList<>();
    String prompt;

    /**
     * @param values - json-массив [{"key": значение, "value": "подпись"}, ...]
     */
    public OptionItemSpinner(String name, String title, String description, JSONArray values)
            throws JSONException {
        super(itemType.itSpinner, name, title, description);
        // getString turns a numeric key into its decimal text, for example 115200 into "115200",
        // so keys compare directly with string values. An element without "key" or "value" throws
        // JSONException.
        for (int i = 0; i < values.length(); i++) {
            keys.add(values.getJSONObject(i).getString("key"));
            labels.add(values.getJSONObject(i).getString("value"));
        }
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
