/*
 * Checks that PathHelpers still gives a logs directory and a config path when the context reports
 * no external files directory.
 */
package ru.obvonex.drivers10.fptr.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathHelpersTest {
    @Test public void directoriesWithoutExternalStorage() {
        // так платформа отвечает, когда общее хранилище не подключено
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public File getExternalFilesDir(String type) {
                return null;
            }
        };
        // isDirectory is true only for an existing directory, so the returned path must exist on
        // disk.
        assertTrue(new File(PathHelpers.logsDirectory(context)).isDirectory());
        assertTrue(PathHelpers.configFile(context).endsWith("fptr10_log.properties"));
    }
}
