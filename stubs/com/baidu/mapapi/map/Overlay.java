/*
 * Stand-in for the Baidu map SDK (not served by the registry; the map is a renderer): an overlay added to the map, with its extra info.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

	private Bundle extraInfo;

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
