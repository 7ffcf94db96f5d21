package com.baidu.location;

/**
 * Stand-in for Baidu's location result (the Baidu location SDK is not served): a position and its
 * address, as com.alsavo.loc.GPS builds it from Android's location and Geocoder.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    /**
     * Values are fixed here; this stub has no setters, unlike Baidu's BDLocation.
     */
    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
