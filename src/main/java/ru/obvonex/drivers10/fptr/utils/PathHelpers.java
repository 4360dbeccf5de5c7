package ru.obvonex.drivers10.fptr.utils;

import android.content.Context;

import java.io.File;

class PathHelpers
{
    public static String nativeLibraryPath(Context context) {
        return context.getApplicationInfo().nativeLibraryDir;
    }

    public static String homeDirectory(Context context) {
        // The directory is created on every call and the result of mkdirs is not checked. The path
        // returned ends with a separator, so callers can append file names.
        // Without shared storage the platform returns null, and the app's own files are used.
        File home = context.getExternalFilesDir("drivers10");
        if (home == null)
            home = new File(context.getFilesDir(), "drivers10");
        home.mkdirs();
        return home.getAbsolutePath() + File.separator;
    }

    public static String configFile(Context context) {
        // homeDirectory already ends with a separator, so the returned path contains "//" before
        // the file name.
        return homeDirectory(context) + "/fptr10_log.properties";
    }

    public static String logsDirectory(Context context)
    {
        File logs = new File(homeDirectory(context), "logs");
        logs.mkdirs();
        return logs.getAbsolutePath() + File.separator;
    }

    public static String tablesDirectory(Context context)
    {
        File tables = new File(homeDirectory(context), "tables");
        tables.mkdirs();
        return tables.getAbsolutePath() + File.separator;
    }
}
