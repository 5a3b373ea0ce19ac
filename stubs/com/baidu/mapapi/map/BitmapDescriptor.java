/*
 * Stand-in for the Baidu map SDK (not served by the registry; the map is a renderer): a marker icon.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
