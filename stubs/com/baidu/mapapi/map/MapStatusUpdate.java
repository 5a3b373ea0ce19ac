/*
 * Stand-in for the Baidu map SDK (not served by the registry; the map is a renderer): a change of the map's centre or zoom.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;
	final Float zoom;

	MapStatusUpdate(MapStatus status, Float zoom) {
		this.status = status;
		this.zoom = zoom;
	}
}
