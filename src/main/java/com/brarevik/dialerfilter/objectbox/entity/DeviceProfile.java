/*
 * Mutable data holder with one getter and setter per field and no checks or defaults; every field
 * except Id can stay null.
 */
package com.brarevik.dialerfilter.objectbox.entity;

import java.util.Date;

/**
 * Where this phone keeps its call recordings, as the server last reported it, with the device
 * it was reported for. Stored through CRUDDao; Gson writes it into the ping under these field names.
 */
public class DeviceProfile {

    /** 0 until CRUDDao.save assigns one. */
    private long Id;

    /**
     * Gson takes the JSON keys from these field names, so renaming any field, including the
     * spelling of SuportedFormat, changes the key the server receives.
     */
    private String DeviceModel;

    private String DeviceName;

    private String DeviceSDKVersion;

    private String OperatingSystem;

    private String RecordingBasePath;

    private String FoundStatus;

    private String SuportedFormat;

    private Date LastUpdated;

    /**
     * CRUDDao.save calls this by reflection and unboxes the result; a value of 0 makes save treat
     * the profile as new and give it the next id.
     */
    public long getId() {
        return Id;
    }

    /**
     * CRUDDao.save looks this up by name with a primitive long parameter, so renaming it or
     * changing it to Long makes save throw IllegalArgumentException.
     */
    public void setId(long id) {
        Id = id;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceSDKVersion() {
        return DeviceSDKVersion;
    }

    public void setDeviceSDKVersion(String deviceSDKVersion) {
        DeviceSDKVersion = deviceSDKVersion;
    }

    public String getOperatingSystem() {
        return OperatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        OperatingSystem = operatingSystem;
    }

    public String getRecordingBasePath() {
        return RecordingBasePath;
    }

    public void setRecordingBasePath(String recordingBasePath) {
        RecordingBasePath = recordingBasePath;
    }

    public String getFoundStatus() {
        return FoundStatus;
    }

    public void setFoundStatus(String foundStatus) {
        FoundStatus = foundStatus;
    }

    public String getSuportedFormat() {
        return SuportedFormat;
    }

    public void setSuportedFormat(String suportedFormat) {
        SuportedFormat = suportedFormat;
    }

    public Date getLastUpdated() {
        return LastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        LastUpdated = lastUpdated;
    }
}
