package com.brarevik.dialerfilter.service;

import com.brarevik.dialerfilter.objectbox.dao.CRUDDao;
import com.brarevik.dialerfilter.objectbox.entity.DeviceProfile;

import java.util.List;

public class RecordingService {

    /**
     * The device profile that DeviceProfileService.setDeviceProfile stored last, or null when none
     * is stored.
     */
    public static DeviceProfile getUserDeviceProfile() {
        List<DeviceProfile> profiles = new CRUDDao().getAll(DeviceProfile.class);
        if (profiles.isEmpty()) {
            return null;
        }
        return profiles.get(profiles.size() - 1);
    }
}
