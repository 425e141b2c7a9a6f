// Stand-in for the AR SDK's internal entry points: listeners and the training-zip unpacker.
package com.epson.arp.bt.sdk;

import android.util.Log;

import com.epson.arp.bt.renderer.CameraRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SDKInternals {
    private static final String TAG = SDKInternals.class.getSimpleName();

    public static void addMonitoringListener(MoverioARSDK sdk, SystemMonitoringListener listener) {
        sdk.mMonitoringListeners.add(listener);
    }

    /** The renderer gets each camera frame's timestamp. */
    public static void addFrameListener(MoverioARSDK sdk, CameraRenderer renderer) {
        sdk.mFrameListeners.add(renderer);
    }

    /**
     * Unpacks the zip's files into the zip's folder.
     * @return the unpacked files' paths, in the zip's order
     */
    public static ArrayList<String> unzipTrainingZipFile(MoverioARSDK sdk, String zipPath) {
        ArrayList<String> files = new ArrayList<String>();
        File folder = new File(zipPath).getParentFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                files.add(file.getPath());
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to unzip " + zipPath + ": " + e);
        }
        return files;
    }
}
