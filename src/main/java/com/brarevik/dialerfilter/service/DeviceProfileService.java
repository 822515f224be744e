/*
 * Saves a device profile: it reads FoundStatus, RecordingBasePath and SuportedFormat from a JSON
 * string, adds the device model, name and SDK version from DeviceUtil, and replaces the stored
 * DeviceProfile entities with one new record through CRUDDao. The action parameter is not read.
 * Every failure is only logged.
 */
package com.brarevik.dialerfilter.service;

import android.content.Context;

import com.brarevik.dialerfilter.App.DeviceUtil;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.objectbox.dao.CRUDDao;
import com.brarevik.dialerfilter.objectbox.entity.DeviceProfile;

import java.util.Date;

import timber.log.Timber;

public class DeviceProfileService {

    public static void setDeviceProfile(Context context, String action,  String data) {

        try {
            if(data ==null || data.isEmpty()) return;
            Timber.i("data: %s", data);

            String FoundStatus=JSONUtil.quickParsing("FoundStatus", data);
            // FoundStatus is the only required field, and an empty or missing value leaves the
            // stored profile unchanged; RecordingBasePath and SuportedFormat may be null.
            if(FoundStatus==null || FoundStatus.isEmpty()) return;

            String RecordingBasePath=JSONUtil.quickParsing("RecordingBasePath", data);
            String SuportedFormat=JSONUtil.quickParsing("SuportedFormat", data);

            Timber.i("FoundStatus: %s RecordingBasePath: %s SuportedFormat: %s", FoundStatus, RecordingBasePath, SuportedFormat);


            String deviceModel= DeviceUtil.getDeviceModel();
            String deviceName= DeviceUtil.getDeviceName();
            int DeviceSDKVersion= DeviceUtil.getDeviceSDKVersion();

            CRUDDao crudDao = new CRUDDao();

            ///DELETE Device Profile
            crudDao.deleteAll(DeviceProfile.class);
            // All existing profiles are deleted just before this one is saved, so an exception
            // after the delete can leave no profile stored.
            DeviceProfile userDeviceProfile = new DeviceProfile();
            userDeviceProfile.setId(0L);
            userDeviceProfile.setDeviceModel(deviceModel);
            userDeviceProfile.setDeviceName(deviceName);
            // The SDK level is stored as text, for example 33 becomes "33".
            userDeviceProfile.setDeviceSDKVersion(""+DeviceSDKVersion);
            userDeviceProfile.setOperatingSystem("Android");
            userDeviceProfile.setRecordingBasePath(RecordingBasePath);
            userDeviceProfile.setFoundStatus(FoundStatus);
            userDeviceProfile.setSuportedFormat(SuportedFormat);
            userDeviceProfile.setLastUpdated(new Date());

            long deviceProfile_save_id  = crudDao.save(userDeviceProfile);
            Timber.i("deviceProfile_save_id: %s", deviceProfile_save_id);
        } catch (Exception e) {
            Timber.e("Exception in setDeviceProfile :%s ",e.getMessage());
        }
    }
}
