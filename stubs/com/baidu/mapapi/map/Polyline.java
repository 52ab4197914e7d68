// Stand-in for the Baidu Map SDK (not served by the registry; a native map renderer): a line overlay (the app only declares a field of this type).
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
