/*
 * Stand-in for afinal's BitmapDisplayConfig (afinal is not served by the registry): the settings
 * a Displayer gets with a loaded bitmap; the loader uses none.
 */
package net.tsz.afinal.bitmap.core;

public class BitmapDisplayConfig {
}
