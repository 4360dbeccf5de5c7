/*
 * Builds each list row from an OptionItem: it sets the title and description, then reveals the one
 * control that matches the item type. Every control writes user changes straight back into the
 * item's string value, so the items always hold the current edits. bindSpinner is static and
 * shared with TTYSettingsActivity.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import ru.obvonex.drivers10.fptr.R;

/**
 * Адаптер списка настроек: строка - заголовок, описание и элемент управления параметра.
 * Каждое изменение сразу записывается в параметр.
 */
public class OptionItemArrayAdapter extends ArrayAdapter<OptionItem> {
    public OptionItemArrayAdapter(Context context, List<OptionItem> objects) {
        super(context, R.layout.fptr_option_item, objects);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        final OptionItem item = getItem(position);
        // A new row is inflated on every call and convertView is ignored, so listeners are never
        // added twice to a reused view.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.fptr_option_item, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(item.title);
        ((TextView) row.findViewById(R.id.description)).setText(item.description);
        // The layout holds every kind of control; only the one matching the type is set VISIBLE.
        switch (item.type) {
            case itLineEdit:
                EditText edit = (EditText) row.findViewById(R.id.editText);
                edit.setVisibility(View.VISIBLE);
                // The text is filled before the watcher is attached, so loading the stored value
                // does not fire afterTextChanged.
                edit.setText(item.getValueAsString());
                edit.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override public void afterTextChanged(Editable s) {
                        item.setValueAsString(s.toString());
                    }
                });
                break;
            case itSpinner:
                // Items of type itSpinner must be OptionItemSpinner instances, or this cast throws
                // ClassCastException.
                final OptionItemSpinner spinnerItem = (OptionItemSpinner) item;
                Spinner spinner = (Spinner) row.findViewById(R.id.spinner);
                spinner.setVisibility(View.VISIBLE);
                spinner.setPrompt(spinnerItem.prompt);
                // The spinner is bound before the listener is attached. When onItemSelected fires
                // for the initial selection, it writes back the key of that same position.
                bindSpinner(spinner, spinnerItem);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // keys and labels are parallel lists, so the selected label's position i
                        // gives its key; for Model, position 2 gives "2".
                        item.setValueAsString(spinnerItem.keys.get(i));
                    }

                    @Override public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                break;
            case itCheckBox:
                CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBox);
                checkBox.setVisibility(View.VISIBLE);
                // The value is parsed with Boolean.parseBoolean, so only "true" (ignoring case)
                // shows as checked. The listener then stores "true" or "false".
                checkBox.setChecked(((OptionItemCheckbox) item).isChecked());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
                        item.setValueAsString(String.valueOf(checked));
                    }
                });
                break;
            case itDevice:
                TextView addr = (TextView) row.findViewById(R.id.deviceAddr);
                addr.setVisibility(View.VISIBLE);
                // The device row only displays the address and has no listener; its value changes
                // through OptionItemDevice.setDeviceAddr.
                addr.setText(((OptionItemDevice) item).getDeviceAddr());
                break;
        }
        return row;
    }

    /**
     * заполнение выпадающего списка подписями значений, выбран элемент с ключом - значением параметра
     */
    static void bindSpinner(Spinner spinner, OptionItemSpinner item) {
        ArrayAdapter<String> labels = new ArrayAdapter<>(spinner.getContext(),
                android.R.layout.simple_spinner_item, item.labels);
        labels.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(labels);
        spinner.setSelection(item.keys.indexOf(item.getValueAsString()));
    }
}
