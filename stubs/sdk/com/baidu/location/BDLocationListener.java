// Stand-in for Baidu location SDK: callback that receives each location fix.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
