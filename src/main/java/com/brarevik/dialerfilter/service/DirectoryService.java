/*
 * Creates a folder path with mkdirs when it does not exist, and ignores any exception.
 */
package com.brarevik.dialerfilter.service;

import android.util.Log;

import java.io.File;

public class DirectoryService {

    public static void createFolder(String FolderPath) {

        try {
            File folder = new File(FolderPath);
            boolean success = false;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            // success stays false both when the folder already exists and when mkdirs fails, so
            // the log line appears only on a real creation.
            if (success) {
                Log.i("Info", "getRecordingFolderBasePath directory created:" + FolderPath);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns nothing and lists nothing; it does the same as createFolder.
     */
    public static void getSubDirectoryList(String FolderPath) {
        try {
            File folder = new File(FolderPath);
            boolean success = false;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {
                Log.i("Info", "getRecordingFolderBasePath directory created:" + FolderPath);
            }
        } catch (Exception e) {

        }
    }
}
