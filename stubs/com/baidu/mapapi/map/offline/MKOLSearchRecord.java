// Stand-in for the Baidu offline map (an online service, not served here): a city's package.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int size;
}
