/*
 * Saves a ConfigSettingsStatusResult to a file as UTF-8 JSON. The write holds the lock on
 * ConfigProvider.INSTANCE, which ConfigFileReader also takes, so a read cannot interleave with it.
 * Errors are only logged, so the caller cannot tell whether the file was written.
 */
package com.talvato.android.quinoa.lib.configuration;

import com.google.gson.Gson;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

class ConfigFileWriter {

    private final static Tracer TRACER = new Tracer("ConfigFileWriter");

    private final Gson gson = new Gson();

    void write(File file, ConfigSettingsStatusResult statusResult) {
        TRACER.trace("Writing config file to " + file.getAbsolutePath());

        synchronized (ConfigProvider.INSTANCE) {
            FileOutputStream fileOutputStream = null;
            try {
                // Opening truncates any earlier file, so the new JSON replaces it instead of being
                // appended.
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(gson.toJson(statusResult).getBytes("UTF-8"));
            } catch (FileNotFoundException e) {
                TRACER.traceError(e);
            } catch (UnsupportedEncodingException e) {
                TRACER.traceError(e);
            } catch (IOException e) {
                TRACER.traceError(e);
            } finally {
                // Closing runs even after a failed write, and a close error is logged as well.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        TRACER.traceError(e);
                    }
                }
            }
        }
    }
}
