/*
 * Stand-in for the Baidu map demo's overlay helper (not served by the registry; the map is a renderer):
 * the route map only declares a field of this type and calls nothing on it.
 */
package com.baidu.mapapi.overlayutil;

public abstract class OverlayManager {
}
