/*
 * Helpers that turn byte arrays and input streams into byte arrays or text. The text readers all
 * decode as UTF-8 and rebuild the text line by line.
 */
package com.tellevan.ymeng.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

    public static InputStream toStream(byte[] data) throws Exception {
        return new ByteArrayInputStream(data);
    }

    public static String readText(InputStream input, String charsetName) throws Exception {
        StringBuffer sb = new StringBuffer();
        String line = new String();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        while ((line = reader.readLine()) != null) {
            // Every line gets "\n" appended, so CRLF endings are normalized and a final newline is
            // always added. Example: "a\r\nb" becomes "a\nb\n".
            sb.append(line).append("\n");
        }
        // Closing the reader also closes the input stream passed in.
        reader.close();
        return sb.toString();
    }

    /**
     * 读取字节数组
     */
    public static byte[] readBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        // Copies in chunks of 4096 bytes until read returns -1; the input is not closed, so the
        // caller still owns it.
        while (-1 != (n = input.read(buffer, 0, buffer.length))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * 读取UTF-8文本
     */
    public static String readText(InputStream input) throws Exception {
        return readText(input, "UTF-8");
    }

    /**
     * 读取UTF-8文本
     */
    public static String readText(byte[] data) throws Exception {
        return readText(toStream(data));
    }

}
