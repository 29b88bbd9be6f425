/*
 * Owns one key-value store backed by a file in the app's private files directory. The whole map is
 * loaded once when this service is built, and the entire file is rewritten on every set. Reads
 * therefore never touch disk, while each write costs a full serialization on the calling thread.
 */
package com.jalriria.playlinksdk.system.services.persistence;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * The SDK's storage; its on-disk key-value store keeps values across app starts.
 */
public class PSServicePersistence {
    private final OnDiskKeyValueStore mOnDiskKeyValueStore;

    public PSServicePersistence(Context context) {
        // The store reads the file inside this constructor, so disk access happens on whichever
        // thread creates the service.
        mOnDiskKeyValueStore = new OnDiskKeyValueStore(new File(context.getFilesDir(), "pssdk_store.bin"));
    }

    public OnDiskKeyValueStore getOnDiskKeyValueStore() {
        return mOnDiskKeyValueStore;
    }

    /**
     * Serializable values in one file, read at creation and written whole on every change.
     */
    public static class OnDiskKeyValueStore {
        private final File mFile;
        private HashMap<String, Serializable> mValues = new HashMap<>();

        @SuppressWarnings("unchecked")
        OnDiskKeyValueStore(File file) {
            mFile = file;
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    mValues = (HashMap<String, Serializable>) in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    // An unreadable or incompatible file is dropped silently and the store starts
                    // empty; the next write replaces that file.
                    mValues = new HashMap<>();
                }
            }
        }

        public synchronized boolean containsValueForKey(String key) {
            return mValues.containsKey(key);
        }

        public synchronized Object objectForKey(String key) {
            return mValues.get(key);
        }

        public synchronized void setObjectForKey(String key, Serializable value) {
            // The value is put into the map before the write, so it stays readable in memory even
            // if writing then throws.
            mValues.put(key, value);
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
                out.writeObject(mValues);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + mFile, e);
            }
        }
    }
}
