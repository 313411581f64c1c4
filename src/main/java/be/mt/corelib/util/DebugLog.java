/*
 * Static logging facade that filters messages by a global on/off flag and a list of categories,
 * sends them to the Android log under one tag, and can also append them to a file. initialize
 * should run first: it reads the stored on/off choice, builds the category list from boolean
 * resources, and resolves and tests the log file. Each level has three short overloads that
 * delegate to a four-argument form, which checks the flag, then the category, then writes to
 * logcat and, if enabled, to the file. The Android and native on/off choices are stored in shared
 * preferences as DEFAULT, ENABLED or DISABLED, where DEFAULT defers to a boolean resource.
 */
package be.mt.corelib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import be.mt.cherry.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class DebugLog {
    /**
     * Stored state of a logging switch. Preferences hold name() (for example "ENABLED") and are
     * read back with valueOf, so the lowercase text returned by toString plays no part in storage.
     */
    public static enum PreferenceState {
        DEFAULT("default"),
        ENABLED("enabled"),
        DISABLED("disabled"),
        ;

        private final String text;

        PreferenceState(String name){
            text = name;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Each constant's name appears inside logcat lines, so renaming one changes the log output.
     */
    public static enum LogCategory {
        Default,
        Audio,
        Call,
        CallService,
        CallActivity,
        NativeSIP,
        Handover,
        SIP,
        XMPP,
        PRESENCING,
        C2DM,
        Native,
        Testing,
        JsonRPCHttpClient,
        Main,
        ConnectionService
    }

    /**
     * Aliases for the categories that callers pass to the level methods. initialize never adds
     * Main or ConnectionService, so after it runs, messages in those two categories are filtered
     * out.
     */
    public final static LogCategory CATEGORY_DEFAULT = LogCategory.Default;
    public final static LogCategory CATEGORY_AUDIO = LogCategory.Audio;
    public final static LogCategory CATEGORY_CALL = LogCategory.Call;
    public final static LogCategory CATEGORY_MAINACTIVITY = LogCategory.Main;
    public final static LogCategory CATEGORY_CALLACTIVITY = LogCategory.CallActivity;
    public final static LogCategory CATEGORY_CALLSERVICE = LogCategory.CallService;
    public final static LogCategory CATEGORY_CONNECTIONSERVICE = LogCategory.ConnectionService;
    public final static LogCategory CATEGORY_HANDOVER = LogCategory.Handover;
    public final static LogCategory CATEGORY_NATIVESIP = LogCategory.NativeSIP;
    public final static LogCategory CATEGORY_SIP = LogCategory.SIP;
    public final static LogCategory CATEGORY_XMPP = LogCategory.XMPP;
    public final static LogCategory CATEGORY_PRESENCING = LogCategory.PRESENCING;
    public final static LogCategory CATEGORY_C2DM = LogCategory.C2DM;
    public final static LogCategory CATEGORY_NATIVE = LogCategory.Native;
    public final static LogCategory CATEGORY_TESTING = LogCategory.Testing;
    public final static LogCategory CATEGORY_JSONRPCHTTPCLIENT = LogCategory.JsonRPCHttpClient;

    /**
     * Placeholder in the configured directory that is replaced by the external storage path.
     */
    private final static String EXT_STORAGE_WILDCARD = "%EXT_STORAGE%";

    private static final String PREFERENCES_NAME = "DebugLog.PREFERENCES";
    private static final String PREFERENCE_NATIVE_LOG = "DebugLog.PREFERENCE_NATIVE_LOG";
    private static final String PREFERENCE_ANDROID_LOG = "DebugLog.PREFERENCE_ANDROID_LOG";

    /**
     * Cleared again if the log file cannot be opened, so later calls never try to write to it.
     */
    private static boolean writeToFile = false;
    /**
     * Global gate checked before any category test; it stays false until initialize or
     * toggleAndroidLogs sets it.
     */
    private static boolean loggingEnabled = false;
    private static File outputFile;
    /**
     * Null until initialize runs. While null, every category passes the filter.
     */
    private static List<LogCategory> selectedCategories;

    private static final String LOG_TAG = "DebugLog";

    /**
     * Resets the category list and the file settings on each call, and recomputes the global flag
     * from the stored choice or its resource default.
     */
    public static void initialize(Context context){
        Resources resources = context.getResources();

        loggingEnabled = androidLogsEnabled(context);

        selectedCategories = new ArrayList<LogCategory>();
        if(resources.getBoolean(R.bool.config_log_show_default))
            selectedCategories.add(CATEGORY_DEFAULT);
        if(resources.getBoolean(R.bool.config_log_show_native))
            selectedCategories.add(CATEGORY_NATIVE);
        if(resources.getBoolean(R.bool.config_log_show_audio))
            selectedCategories.add(CATEGORY_AUDIO);
        // One switch enables five call-related categories at once.
        if(resources.getBoolean(R.bool.config_log_show_call)) {
            selectedCategories.add(CATEGORY_CALLACTIVITY);
            selectedCategories.add(CATEGORY_CALLSERVICE);
            selectedCategories.add(CATEGORY_HANDOVER);
            selectedCategories.add(CATEGORY_NATIVESIP);
            selectedCategories.add(CATEGORY_CALL);
        }
        if(resources.getBoolean(R.bool.config_log_show_sip))
            selectedCategories.add(CATEGORY_SIP);
        if(resources.getBoolean(R.bool.config_log_show_xmpp))
            selectedCategories.add(CATEGORY_XMPP);
        if(resources.getBoolean(R.bool.config_log_show_presencing))
            selectedCategories.add(CATEGORY_PRESENCING);
        if(resources.getBoolean(R.bool.config_log_show_c2dm))
            selectedCategories.add(CATEGORY_C2DM);
        if(resources.getBoolean(R.bool.config_log_show_testing))
            selectedCategories.add(CATEGORY_TESTING);
        if(resources.getBoolean(R.bool.config_log_show_jsonrpc))
            selectedCategories.add(CATEGORY_JSONRPCHTTPCLIENT);

        writeToFile = resources.getBoolean(R.bool.config_log_write_to_file);
        if(writeToFile) {
            String path = resources.getString(R.string.config_log_file_directory);
            // Example: a directory "%EXT_STORAGE%/logs" becomes the external storage path followed
            // by "/logs".
            path = path.replace(EXT_STORAGE_WILDCARD, Environment.getExternalStorageDirectory().getPath());
            File logsDirectory = new File(path);
            // The mkdirs result is not checked; a failure shows up when the file is opened below.
            logsDirectory.mkdirs();

            String fileName = resources.getString(R.string.config_log_file_name);
            outputFile = new File(logsDirectory, fileName);
            try {
                // Opening in append mode creates the file if needed without truncating it. Closing
                // right away only tests that the file is writable.
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile, true);
                OutputStreamWriter streamWritter = new OutputStreamWriter(fileOutputStream);
                streamWritter.close();
            } catch (IOException e) {
                // Any open failure turns file output off for the rest of the process, or until
                // initialize runs again.
                writeToFile = false;
            }
        }
    }

    /**
     * The short overloads fill in the Default category and/or a null exception, then delegate to
     * the four-argument form.
     */
    public static void i(String message){
        i(CATEGORY_DEFAULT, message, null);
    }

    public static void i(String message, Throwable exception){
        i(CATEGORY_DEFAULT, message, exception);
    }

    public static void i(LogCategory category, String message){
        i(category, message, null);
    }

    /**
     * Example: i(CATEGORY_SIP, "hi") with SIP selected logs "I[#DebugLog.SIP]: hi" under the tag
     * "DebugLog". The category is joined into the format string and the message goes through %s,
     * so a percent sign inside the message is printed literally.
     */
    public static void i(LogCategory category, String message, Throwable exception){
        if(loggingEnabled) {
            if (selectedCategories == null || selectedCategories.contains(category)) {
                // The exception overload of Log.i adds the stack trace to the logcat entry.
                if (exception == null)
                    Log.i(LOG_TAG, String.format("I[#DebugLog." + category + "]: %s\n", message));
                else
                    Log.i(LOG_TAG, String.format("I[#DebugLog." + category + "]: %s\n", message), exception);
                // The file line is built separately from the logcat line and uses the Default
                // category label.
                if (writeToFile)
                    writeToFile(String.format("I[" + CATEGORY_DEFAULT + "]: %s\n", message), exception);
            }
        }
    }

    public static void e(String message){
        e(CATEGORY_DEFAULT, message, null);
    }

    public static void e(String message, Throwable exception){
        e(CATEGORY_DEFAULT, message, exception);
    }

    public static void e(LogCategory category, String message){
        e(category, message, null);
    }

    /**
     * Same flow as i, with the "E" prefix and Log.e.
     */
    public static void e(LogCategory category, String message, Throwable exception){
        if(loggingEnabled) {
            if (selectedCategories == null || selectedCategories.contains(category)) {
                if (exception == null)
                    Log.e(LOG_TAG, String.format("E[#DebugLog." + category + "]: %s\n", message));
                else
                    Log.e(LOG_TAG, String.format("E[#DebugLog." + category + "]: %s\n", message), exception);
                if (writeToFile)
                    writeToFile(String.format("E[" + CATEGORY_DEFAULT + "]: %s\n", message), exception);
            }
        }
    }

    public static void d(String message){
        d(CATEGORY_DEFAULT, message, null);
    }

    public static void d(String message, Throwable exception){
        d(CATEGORY_DEFAULT, message, exception);
    }

    public static void d(LogCategory category, String message){
        d(category, message, null);
    }

    /**
     * Same flow as i, with the "D" prefix and Log.d.
     */
    public static void d(LogCategory category, String message, Throwable exception){
        if(loggingEnabled) {
            if (selectedCategories == null || selectedCategories.contains(category)) {
                if (exception == null)
                    Log.d(LOG_TAG, String.format("D[#DebugLog." + category + "]: %s\n", message));
                else
                    Log.d(LOG_TAG, String.format("D[#DebugLog." + category + "]: %s\n", message), exception);
                if (writeToFile)
                    writeToFile(String.format("D[" + CATEGORY_DEFAULT + "]: %s\n", message), exception);
            }
        }
    }

    public static void w(String message){
        w(CATEGORY_DEFAULT, message, null);
    }

    public static void w(String message, Throwable exception){
        w(CATEGORY_DEFAULT, message, exception);
    }

    public static void w(LogCategory category, String message){
        w(category, message, null);
    }

    /**
     * Same flow as i, with the "W" prefix and Log.w.
     */
    public static void w(LogCategory category, String message, Throwable exception){
        if(loggingEnabled) {
            if (selectedCategories == null || selectedCategories.contains(category)) {
                if (exception == null)
                    Log.w(LOG_TAG, String.format("W[#DebugLog." + category + "]: %s\n", message));
                else
                    Log.w(LOG_TAG, String.format("W[#DebugLog." + category + "]: %s\n", message), exception);
                if (writeToFile)
                    writeToFile(String.format("W[" + CATEGORY_DEFAULT + "]: %s\n", message), exception);
            }
        }
    }

    public static void v(String message){
        v(CATEGORY_DEFAULT, message, null);
    }

    public static void v(String message, Throwable exception){
        v(CATEGORY_DEFAULT, message, exception);
    }

    public static void v(LogCategory category, String message){
        v(category, message, null);
    }

    /**
     * Same flow as i, with the "V" prefix and Log.v.
     */
    public static void v(LogCategory category, String message, Throwable exception){
        if(loggingEnabled) {
            if (selectedCategories == null || selectedCategories.contains(category)) {
                if (exception == null)
                    Log.v(LOG_TAG, String.format("V[#DebugLog." + category + "]: %s\n", message));
                else
                    Log.v(LOG_TAG, String.format("V[#DebugLog." + category + "]: %s\n", message), exception);
                if (writeToFile)
                    writeToFile(String.format("V[" + CATEGORY_DEFAULT + "]: %s\n", message), exception);
            }
        }
    }

    /**
     * Opens, writes and closes the file on every call, so each line reaches the file before the
     * call returns. The cost is one open per message.
     */
    private static void writeToFile(String line, Throwable exception){

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputFile, true);
            OutputStreamWriter streamWritter = new OutputStreamWriter(fileOutputStream);
            streamWritter.write(line);
            // Adds the exception message and the full stack trace after the line, each followed by
            // a newline.
            if(exception != null) {
                streamWritter.write(exception.getMessage() + "\n");
                streamWritter.write(Log.getStackTraceString(exception) + "\n");
            }
            // Closing the writer flushes its buffer; without it, the written text could be lost.
            streamWritter.close();
        } catch (IOException e) {
            // Ignore
        } finally {
            // Closes the stream even when the writer could not be created or a write failed.
            // IOExceptions are swallowed throughout, so logging never throws to the caller.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Only reads the stored choice. Unlike toggleAndroidLogs, nothing in this class keeps native
     * logging state in memory.
     */
    public static boolean nativeLogsEnabled(Context context){
        PreferenceState state = getLoggingState(context, PREFERENCE_NATIVE_LOG);

        boolean loggingActive = false;
        // DEFAULT uses the resource value, ENABLED gives true, and DISABLED falls through to
        // false.
        if(state.equals(PreferenceState.DEFAULT))
            loggingActive = context.getResources().getBoolean(R.bool.config_log_enable_native);
        else if(state.equals(PreferenceState.ENABLED))
            loggingActive = true;

        return loggingActive;
    }

    public static void toggleNativeLogs(Context context, boolean enable){
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the enum name, the form that getLoggingState reads back with valueOf.
        editor.putString(PREFERENCE_NATIVE_LOG, enable ? PreferenceState.ENABLED.name() : PreferenceState.DISABLED.name());
        editor.commit();
    }

    /**
     * Same resolution as nativeLogsEnabled, but for the Android log switch. initialize uses it to
     * set the global flag.
     */
    public static boolean androidLogsEnabled(Context context){
        PreferenceState state = getLoggingState(context, PREFERENCE_ANDROID_LOG);

        boolean loggingActive = false;
        if(state.equals(PreferenceState.DEFAULT))
            loggingActive = context.getResources().getBoolean(R.bool.config_log_enable_android);
        else if(state.equals(PreferenceState.ENABLED))
            loggingActive = true;

        return loggingActive;
    }

    public static void toggleAndroidLogs(Context context, boolean enable){
        // Takes effect at once for the current process, in addition to being stored for the next
        // initialize.
        loggingEnabled = enable;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_ANDROID_LOG, enable ? PreferenceState.ENABLED.name() : PreferenceState.DISABLED.name());
        editor.commit();
    }

    private static PreferenceState getLoggingState(Context context, String pref) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String prefSate = preferences.getString(pref, PreferenceState.DEFAULT.name());
        // A missing key yields DEFAULT. valueOf throws IllegalArgumentException for a stored
        // string that is not a constant name.
        return PreferenceState.valueOf(prefSate);
    }
}
