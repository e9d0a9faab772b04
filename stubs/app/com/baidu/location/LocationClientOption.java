// Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span matters here: the
// fix always comes from settings, with address, in one coordinate-free form.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    int scanSpan;

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    /**
     * Ignored here; in Baidu's SDK the mode chooses GPS, network, or both.
     */
    public void setLocationMode(LocationMode mode) { }

    public void setCoorType(String coorType) { }

    public void setOpenGps(boolean openGps) { }

    public void setIsNeedAddress(boolean needAddress) { }

    public void setNeedDeviceDirect(boolean needDeviceDirect) { }

    public void setAddrType(String addrType) { }
}
