package com.brivenor;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Пример: печать этикетки на принтере по TCP, адрес - в свойстве printer (host:port).
 * Не входит в обычный прогон тестов, запуск - в README.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {
    @Test public void printLabel() throws Exception {
        if (!Brivenor.open(System.getProperty("printer", "127.0.0.1:9100"), 1)) {
            throw new IllegalStateException("printer is not reachable");
        }
        Brivenor.setup("40", "10", "3", "0", "3", "0");
        Brivenor.sendCommand("^L");
        Brivenor.sendCommand("AA,10,10,1,1,0,0,LABEL");
        Bitmap logo = Bitmap.createBitmap(16, 4, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        Brivenor.putimage(10, 40, logo);
        Brivenor.sendCommand("E");
        String[] reply = new String[1];
        System.out.println("printer replied " + Brivenor.read(reply) + " bytes:\n" + reply[0]);
        Brivenor.close();
    }
}
