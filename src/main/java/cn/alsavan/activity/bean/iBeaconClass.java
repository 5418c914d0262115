package cn.alsavan.activity.bean;

import android.bluetooth.BluetoothDevice;

/**
 * Reads an iBeacon out of a Bluetooth LE advertisement (the scanRecord of a LeScanCallback).
 * An iBeacon advertises manufacturer data of Apple (company id 0x004C) that starts with
 * 0x02 0x15, followed by the 16-byte proximity UUID, major and minor (big-endian, unsigned)
 * and the signed tx power measured at 1 m.
 */
public class iBeaconClass {

    public static class iBeacon {
        public String name;
        public int major;
        public int minor;
        public String proximityUuid;
        public String bluetoothAddress;
        public int txPower;
        public int rssi;
    }

    /**
     * Returns null when the advertisement is not an iBeacon. The UUID is lower-case hex in the
     * 8-4-4-4-12 form; name and bluetoothAddress are never null.
     */
    public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        if (scanData == null) {
            return null;
        }
        int start = findIBeaconPrefix(scanData);
        if (start < 0) {
            return null;
        }
        iBeacon beacon = new iBeacon();
        beacon.major = ((scanData[start + 22] & 0xff) << 8) + (scanData[start + 23] & 0xff);
        beacon.minor = ((scanData[start + 24] & 0xff) << 8) + (scanData[start + 25] & 0xff);
        beacon.txPower = scanData[start + 26]; // signed byte
        beacon.rssi = rssi;

        byte[] uuidBytes = new byte[16];
        System.arraycopy(scanData, start + 6, uuidBytes, 0, 16);
        String hex = bytesToHexString(uuidBytes);
        beacon.proximityUuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-"
                + hex.substring(12, 16) + "-" + hex.substring(16, 20) + "-" + hex.substring(20, 32);

        String address = null;
        String name = null;
        if (device != null) {
            address = device.getAddress();
            try {
                name = device.getName();
            } catch (SecurityException e) {
                // no BLUETOOTH_CONNECT permission: leave the name empty
            }
        }
        beacon.bluetoothAddress = address != null ? address : "";
        beacon.name = name != null ? name : "";
        return beacon;
    }

    /**
     * Walks the AD structures (length, type, data) and returns the offset of the length byte of
     * the manufacturer specific structure that holds Apple's iBeacon data, else -1. From that
     * offset: len, 0xFF, 0x4C, 0x00, 0x02, 0x15, uuid[16], major[2], minor[2], tx.
     */
    private static int findIBeaconPrefix(byte[] data) {
        int pos = 0;
        while (pos < data.length) {
            int len = data[pos] & 0xff;
            if (len == 0) {
                break;
            }
            if (pos + len >= data.length) {
                break;
            }
            int type = data[pos + 1] & 0xff;
            if (type == 0xff && len >= 26
                    && (data[pos + 2] & 0xff) == 0x4c && (data[pos + 3] & 0xff) == 0x00
                    && (data[pos + 4] & 0xff) == 0x02 && (data[pos + 5] & 0xff) == 0x15) {
                return pos;
            }
            pos += len + 1;
        }
        return -1;
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            String hv = Integer.toHexString(b & 0xff);
            if (hv.length() < 2) {
                sb.append('0');
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
