// Stand-in for Baidu location SDK: the options a LocationClient runs with.
package com.baidu.location;

public class LocationClientOption {

    /** Which sources the client may use: the stand-in reads both GPS and network fixes. */
    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType = "gcj02";
    /** Interval between fixes in ms; below 1000 a start gives one fix only. */
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        // the stand-in reads both sources in every mode
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        // the stand-in has no geocoder: BDLocation.getAddrStr() is always null
    }
}
