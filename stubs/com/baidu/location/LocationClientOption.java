/*
 * Stand-in for the Baidu location SDK (not served by the registry; the location is a device): the
 * location request options.
 */
package com.baidu.location;

public class LocationClientOption {
}
