// Stand-in for the Baidu Map SDK (not served by the registry; a native map renderer): district boundary search (the app only declares a field of this type).
package com.baidu.mapapi.search.district;

public class DistrictSearch {
}
