/*
 * Stores each value as a Java-serialised file named by its key under one cache folder, and reads
 * it back the same way. Each getInstance call makes a new object, but all instances share one
 * static lock, so reads and writes through any of them run one at a time.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Java-serialised objects in the app's files dir, one file per key, so they survive restarts.
 */
public class CacheStore {
    private static final Object lock = new Object();
    private final File dir;

    private CacheStore(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), "hgsdk_cache");
    }

    public static CacheStore getInstance(Context context) {
        return new CacheStore(context);
    }

    public void put(String key, Serializable value) {
        synchronized (lock) {
            // The folder is created on every write, so a deleted folder is rebuilt. The key
            // becomes a file name, so it must be a valid one.
            dir.mkdirs();
            // An existing file is overwritten. A failure, such as a nested field that cannot be
            // serialised, is only logged.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
                out.writeObject(value);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    /**
     * Null when nothing is stored under the key or it cannot be read back.
     */
    public Object get(String key) {
        synchronized (lock) {
            File file = new File(dir, key);
            // A missing file returns null without logging; a file that cannot be deserialised is
            // logged and also gives null.
            if (!file.exists()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return in.readObject();
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                return null;
            }
        }
    }
}
