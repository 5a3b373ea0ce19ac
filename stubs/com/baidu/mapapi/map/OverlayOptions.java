/*
 * Stand-in for the Baidu map SDK (not served by the registry; the map is a renderer): what an overlay is built from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay newOverlay();
}
