// Stand-in for the Baidu POI search (an online service, not served here): a place's details, never asked for by the app.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
