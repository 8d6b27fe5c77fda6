// Stand-in for the Baidu location SDK (a device, not served here): whether fixes carry a city and address.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
