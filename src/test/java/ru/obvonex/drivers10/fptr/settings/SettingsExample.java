/*
 * Runs a launch-and-return round trip under Robolectric: a plain host activity starts
 * SettingsActivity for a result with a JSON settings string, that request builds the settings
 * activity, and the settings string from the result intent is printed.
 */
package ru.obvonex.drivers10.fptr.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Пример: кассовое приложение открывает экран настроек драйвера и получает настройки обратно.
 * Не входит в обычный прогон тестов, запуск - в README.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsExample {
    @Test public void editSettings() {
        Activity pos = Robolectric.buildActivity(Activity.class).setup().get();
        pos.startActivityForResult(new Intent(pos, SettingsActivity.class)
                .putExtra(SettingsActivity.DEVICE_SETTINGS, "{\"Model\": 500, \"AccessPassword\": \"\", " +
                        "\"UserPassword\": \"30\", \"Port\": 2, \"MACAddress\": \"\", " +
                        "\"IPAddress\": \"127.0.0.1\", \"IPPort\": 5555, \"ComFile\": \"\", " +
                        "\"BaudRate\": 115200, \"OfdChannel\": 0, \"AutoEnableBluetooth\": false, " +
                        "\"AutoDisableBluetooth\": false}"), 1);
        // Robolectric records started activities on the shadow rather than launching them, so the
        // request intent is taken from there to build the settings activity by hand.
        Intent request = shadowOf(pos).getNextStartedActivityForResult().intent;
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
        settings.onBackPressed();
        // Nothing is asserted, so the test only prints the result code and the returned settings.
        Intent result = shadowOf(settings).getResultIntent();
        System.out.println("settings returned (" + shadowOf(settings).getResultCode() + "): " +
                result.getStringExtra(SettingsActivity.DEVICE_SETTINGS));
    }
}
