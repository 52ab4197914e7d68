// Stand-in for the Baidu Map SDK (not served by the registry; a native map renderer): the description an overlay is built from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
