// Stand-in for the Baidu offline map (an online service, not served here): a package's download progress in percent.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public int ratio;
}
