package com.brarevik.dialerfilter.App;

import com.brarevik.dialerfilter.objectbox.entity.DeviceProfile;
import com.brarevik.dialerfilter.service.RecordingService;

public class AppConfiguration {

    /**
     * The recording folder of this device, from the stored device profile the server sent, ending
     * with "/" so folder names can be appended; null when no path is stored.
     */
    public static String getRecordingFolderBasePath() {
        DeviceProfile deviceProfile = RecordingService.getUserDeviceProfile();
        if (deviceProfile == null || deviceProfile.getRecordingBasePath() == null
                || deviceProfile.getRecordingBasePath().isEmpty()) {
            return null;
        }
        String path = deviceProfile.getRecordingBasePath();
        return path.endsWith("/") ? path : path + "/";
    }
}
