/*
 * Builds one beacon reading from a Bluetooth scan. isPatternFound tests two marker bytes in the
 * manufacturer data, and getBleBean reads the same array from the same startIndex into a dashed
 * UUID, major, minor and signed transmit power, adds the device name, MAC and RSSI, and estimates
 * distance with calculateAccuracy. Two beans are equal when UUID, major and minor match. getUuid,
 * getMajor, getMinor and their setters are aliases for the BLE-prefixed fields.
 */
package com.evvenix.tourism.bean;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

/**
 * 蓝牙
 */

public class BLEBean extends BaseBean {
    /**
     * 蓝牙信标识别码
     */
    private String BLEUUID;
    /**
     * 大类
     */
    private int BLEMajor;
    /**
     * 小类
     */
    private int BLEMinor;
    /**
     * 蓝牙名称
     */
    private String BELName;
    /**
     * 蓝牙mac地址
     */
    private String BLEMac;
    /**
     * 发射功率
     */
    private String BLETxPower;
    /**
     * 接收信号强度指示
     */
    private String BLERssi;
    /**
     * 蓝牙距离
     */
    private double BLEDistance;
    private String uuid;
    private int major;
    private int minor;
    /**
     * Uppercase digits indexed by nibble value, so bytesToHex and the UUIDs it feeds come out in
     * uppercase.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Alias that reads BLEUUID, not the separate uuid field.
     */
    public String getUuid() {
        return BLEUUID;
    }

    public void setUuid(String uuid) {
        this.BLEUUID = uuid;
    }

    /**
     * Alias of getBLEMajor; the major field is not touched.
     */
    public int getMajor() {
        return BLEMajor;
    }

    public void setMajor(int major) {
        this.BLEMajor = major;
    }

    /**
     * Alias of getBLEMinor; the minor field is not touched.
     */
    public int getMinor() {
        return BLEMinor;
    }

    public void setMinor(int minor) {
        this.BLEMinor = minor;
    }

    public String getBELName() {
        return BELName;
    }

    public void setBELName(String belName) {
        this.BELName = belName;
    }

    public String getBLEMac() {
        return BLEMac;
    }

    public void setBLEMac(String bleMac) {
        this.BLEMac = bleMac;
    }

    public String getBLEUUID() {
        return BLEUUID;
    }

    public void setBLEUUID(String bleuuid) {
        this.BLEUUID = bleuuid;
    }

    public int getBLEMajor() {
        return BLEMajor;
    }

    public void setBLEMajor(int bleMajor) {
        this.BLEMajor = bleMajor;
    }

    public int getBLEMinor() {
        return BLEMinor;
    }

    public void setBLEMinor(int bleMinor) {
        this.BLEMinor = bleMinor;
    }

    public String getBLETxPower() {
        return BLETxPower;
    }

    public void setBLETxPower(String bleTxPower) {
        this.BLETxPower = bleTxPower;
    }

    public String getBLERssi() {
        return BLERssi;
    }

    public void setBLERssi(String bleRssi) {
        this.BLERssi = bleRssi;
    }

    public double getBLEDistance() {
        return BLEDistance;
    }

    public void setBLEDistance(double bleDistance) {
        this.BLEDistance = bleDistance;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof BLEBean) {
            BLEBean p = (BLEBean) o;
            // MAC address, RSSI, transmit power and distance are ignored, so two sightings of the
            // same beacon compare equal.
            if (p.BLEUUID.equals(BLEUUID) && p.BLEMajor == BLEMajor && p.BLEMinor == BLEMinor) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isPatternFound(byte[] manufacturerData, int startIndex) {
        // Masking with 0xFF compares the bytes as unsigned; the bytes at startIndex+2 and +3 must
        // be 0x02 then 0x15, and the array must reach startIndex+3.
        int manu_data_0 = manufacturerData[startIndex + 2] & 0xFF;
        int manu_data_1 = manufacturerData[startIndex + 3] & 0xFF;
        if (manu_data_0 == 0x02 && manu_data_1 == 0x15) {
            return true;
        } else {
            return false;
        }
    }

    @NonNull
    public static BLEBean getBleBean(BluetoothDevice device, int rssi, byte[] manufacturerData, int startIndex) {
        byte[] proximityUuidBytes = new byte[16];
        // The 16 bytes at startIndex+4 through +19 become the UUID; reads reach startIndex+24, so
        // a shorter array throws ArrayIndexOutOfBoundsException.
        System.arraycopy(manufacturerData, startIndex + 4, proximityUuidBytes, 0, 16);
        String hexString = bytesToHex(proximityUuidBytes);
        StringBuilder sb = new StringBuilder();
        // The 32 hex chars are split 8-4-4-4-12 with dashes, e.g. "0123456789ABCDEF..." starts
        // "01234567-89AB-CDEF-".
        sb.append(hexString.substring(0, 8));
        sb.append("-");
        sb.append(hexString.substring(8, 12));
        sb.append("-");
        sb.append(hexString.substring(12, 16));
        sb.append("-");
        sb.append(hexString.substring(16, 20));
        sb.append("-");
        sb.append(hexString.substring(20, 32));
        String uuid = sb.toString();
        // Big-endian unsigned 16-bit value: bytes 0x01, 0x02 give 1*256+2 = 258, and masking keeps
        // bytes above 0x7F from going negative.
        int major = (manufacturerData[startIndex + 20] & 0xFF) * 0x100 + (manufacturerData[startIndex + 21] & 0xFF);
        int minor = (manufacturerData[startIndex + 22] & 0xFF) * 0x100 + (manufacturerData[startIndex + 23] & 0xFF);
        String bletag = device.getName();
        String macAddress = device.getAddress();
        // Not masked, so the byte is read as signed: 0xC5 yields -59, which with a negative rssi
        // keeps the ratio in calculateAccuracy positive.
        int txPower = manufacturerData[startIndex + 24];
        double distance = calculateAccuracy(txPower, rssi);
        BLEBean bleBean = new BLEBean();
        bleBean.setBELName(bletag);
        bleBean.setBLEMac(macAddress);
        bleBean.setBLEMajor(major);
        bleBean.setBLEMinor(minor);
        bleBean.setBLETxPower(txPower + "");
        bleBean.setBLERssi(rssi + "");
        bleBean.setBLEDistance(distance);
        bleBean.setBLEUUID(uuid);
        return bleBean;
    }

    /**
     * 字节数组转十六进制字符串
     */
    public  static String bytesToHex(byte[] bytes) {
        // Each byte yields two chars, high nibble first, so 0x3A gives "3A" and the output is
        // twice the input length.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 获得蓝牙距离
     * @param accuracy 发射功率
     * @param rssi     接收信号强度指示
     * @return 蓝牙距离
     */
    public static double calculateAccuracy(int accuracy, double rssi) {
        // A zero rssi means no usable reading and yields -1.0 instead of a distance.
        if (rssi == 0)
            return -1.0; // if we cannot determine accuracy, return -1.

        // The parameter named accuracy is the transmit power; e.g. rssi -30 with power -60 gives a
        // ratio of 0.5.
        double ratio = rssi * 1.0 / accuracy;
        double r = 0;
        if (ratio < 1.0) {
            // Signal stronger than the reference level: a ratio of 0.5 raised to 10 gives about
            // 0.00098.
            r = Math.pow(ratio, 10);
        } else {
            // At or beyond the reference level: a ratio of 1.0 gives 0.89976 + 0.111 = 1.01076.
            r = Math.pow(ratio, 7.7095) * 0.89976 + 0.111;
        }
        return r;
    }
}
