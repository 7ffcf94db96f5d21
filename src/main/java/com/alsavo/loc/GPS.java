/*
 * Gets a one-shot location from the system's last known fixes, looks up an address line for it and
 * hands both to the callback as a BDLocation. No fresh reading is requested, so the result can be
 * old or absent. The callback runs on the calling thread before request returns.
 */
package com.alsavo.loc;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.alsavo.ui.context.DDUIApplication;
import com.baidu.location.BDLocation;

import java.io.IOException;
import java.util.List;

/**
 * 定位: 系统最后已知的位置, 地址来自Geocoder
 */
public class GPS {

    public static void request(OnGetLocation callback) {
        Context context = DDUIApplication.instance;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        try {
            // GPS is tried first, and the network provider only when GPS has no fix.
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // A missing location permission is treated the same as having no fix.
            fix = null;
        }
        if (fix == null) {
            // With no fix the callback receives null and no address lookup happens.
            callback.getLocation(null);
            return;
        }
        String address = null;
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                // Takes only the first line of the first match; with no match the address stays
                // null.
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // 没有地址
        }
        // An address lookup failure still delivers the coordinates, with a null address.
        callback.getLocation(new BDLocation(fix.getLatitude(), fix.getLongitude(), address));
    }
}
