/*
 * Edits a TCP address and port. The fields are prefilled from the IPAddress and IPPort string
 * extras on first creation, and both are returned as text with RESULT_OK when back is pressed.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import ru.obvonex.drivers10.fptr.R;

/**
 * Экран настройки подключения по TCP/IP
 */
public class TCPSettingsActivity extends AppCompatActivity {
    private EditText ipAddress;
    private EditText ipPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fptr_tcp_settings_activity);
        ipAddress = (EditText) findViewById(R.id.ipAddress);
        ipPort = (EditText) findViewById(R.id.ipPort);
        // после пересоздания поля восстанавливают введённое сами
        if (savedInstanceState == null) {
            // getStringExtra expects string extras; the port is read and later returned as text,
            // not as a number.
            ipAddress.setText(getIntent().getStringExtra("IPAddress"));
            ipPort.setText(getIntent().getStringExtra("IPPort"));
        }
    }

    /**
     * The result is set before super.onBackPressed, because the result is delivered when the
     * activity finishes, and a later setResult would be lost.
     */
    @Override public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("IPAddress", ipAddress.getText().toString());
        returnIntent.putExtra("IPPort", ipPort.getText().toString());
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }
}
