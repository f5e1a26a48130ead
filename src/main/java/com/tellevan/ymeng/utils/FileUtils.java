/*
 * Writes or appends text to a file path; the caller never sees an exception.
 */
package com.tellevan.ymeng.utils;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Writes the text as UTF-8, replacing the file unless append is set. Errors are only logged.
     */
    public static void writeText(String path, String text, boolean append) {
        try (OutputStream out = new FileOutputStream(path, append)) {
            // Encoding explicitly as UTF-8 keeps the bytes independent of the platform's default
            // charset.
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
