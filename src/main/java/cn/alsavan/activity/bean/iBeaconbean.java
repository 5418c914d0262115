/*
 * Holds a registered beacon's name, major, minor, tx power, rssi and proximity UUID, all as
 * strings. iBeaconClass.iBeacon carries the same readings from a scan, but with the numbers as
 * ints.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A registered iBeacon, identified by major_minor_proximityUuid.
 */
public class iBeaconbean implements Serializable {

    private String name;
    /**
     * iBeaconClass reads major as two unsigned big-endian bytes, so the bytes 0x01 0x02 give 258.
     * That value must be held here as "258" for the text to match.
     */
    private String major;
    private String minor;
    private String txPower;
    private String rssi;
    /**
     * iBeaconClass yields lower-case hex in 8-4-4-4-12 form, so a String comparison matches only
     * if this value uses the same case.
     */
    private String proximityUuid;

    public iBeaconbean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getTxPower() {
        return txPower;
    }

    public void setTxPower(String txPower) {
        this.txPower = txPower;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getProximityUuid() {
        return proximityUuid;
    }

    public void setProximityUuid(String proximityUuid) {
        this.proximityUuid = proximityUuid;
    }
}
