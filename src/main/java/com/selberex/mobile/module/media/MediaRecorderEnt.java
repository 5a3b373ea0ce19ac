/*
 * Plain holder for one recording's media id, file path and uuid. It sets no defaults, so each
 * stays null until its setter is called.
 */
package com.selberex.mobile.module.media;

/**
 * 一段录音:媒体ID、文件路径和uuid
 */
public class MediaRecorderEnt {

	private String mediaVideoID;
	private String path;
	private String uuid;

	public String getMediaVideoID() {
		return mediaVideoID;
	}

	public void setMediaVideoID(String mediaVideoID) {
		this.mediaVideoID = mediaVideoID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
