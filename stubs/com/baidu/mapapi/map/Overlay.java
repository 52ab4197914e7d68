// Stand-in for the Baidu Map SDK (not served by the registry; a native map renderer): something drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
