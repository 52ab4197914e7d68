// Stand-in for the Baidu Map SDK (not served by the registry; a native map renderer): the map's state: its status and the overlays on it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status;

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }
}
