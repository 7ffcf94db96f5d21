package com.alsavo.loc;

import com.baidu.location.BDLocation;

/**
 * Callback that receives the result of GPS.request.
 */
public interface OnGetLocation {
    /** info为null时没有位置 */
    void getLocation(BDLocation info);
}
