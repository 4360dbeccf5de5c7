/*
 * Edits the COM device file and the baud rate. The choices come from the BaudRateList extra, a
 * JSON array in the mapping format, and the current rate comes from the BaudRate extra. Pressing
 * back returns ComFile and the key of the selected rate with RESULT_OK.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONException;

import ru.obvonex.drivers10.fptr.R;

/**
 * Экран настройки подключения по COM-порту
 */
public class TTYSettingsActivity extends AppCompatActivity {
    private EditText comFile;
    private Spinner baudRate;

    /**
     * список возможных скоростей, значение - выбранная скорость
     */
    private OptionItemSpinner baudRates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fptr_tty_settings_activity);
        comFile = (EditText) findViewById(R.id.comFile);
        baudRate = (Spinner) findViewById(R.id.baudRate);
        // Only the text field is seeded just once; the spinner is rebuilt from the extras on every
        // creation.
        if (savedInstanceState == null) {
            comFile.setText(getIntent().getStringExtra("ComFile"));
        }
        // If BaudRateList is not valid JSON, the stack trace is printed and the spinner stays
        // empty.
        try {
            baudRates = new OptionItemSpinner("BaudRate", "", "",
                    new JSONArray(getIntent().getStringExtra("BaudRateList")));
            // The value must equal one of the key strings, such as "115200", for bindSpinner to
            // preselect it.
            baudRates.setValueAsString(getIntent().getStringExtra("BaudRate"));
            OptionItemArrayAdapter.bindSpinner(baudRate, baudRates);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ComFile", comFile.getText().toString());
        // The selected position indexes keys. In the list 1200, 2400, 4800, 9600, …, position 3
        // returns "9600".
        returnIntent.putExtra("BaudRate", baudRates.keys.get(baudRate.getSelectedItemPosition()));
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }
}
