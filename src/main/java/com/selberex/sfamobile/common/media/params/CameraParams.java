/*
 * Carries the settings for one photo capture to the camera screen, and carries the resulting media
 * ID back through mediaGuid. Fields are filled only through the nested Builder. Its create()
 * returns the very instance it has been writing into, so setter calls on the builder after
 * create() still change that object. Being Serializable, it can be put into an Intent or Bundle as
 * an extra.
 */
package com.selberex.sfamobile.common.media.params;

import java.io.Serializable;

/**
 * 拍照参数:照片挂在哪个目标上、属于哪次任务和填写,拍完后带回照片的媒体ID
 */
public class CameraParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean obligate;
	private String taskID;
	private String targetID;
	private String targetView;
	private String defaultPhotoTypeID;
	private String measureID;
	private String visitID;
	private String mediaGuid;

	public boolean isObligate() {
		return obligate;
	}

	public String getTaskID() {
		return taskID;
	}

	public String getTargetID() {
		return targetID;
	}

	public String getTargetView() {
		return targetView;
	}

	public String getDefaultPhotoTypeID() {
		return defaultPhotoTypeID;
	}

	public String getMeasureID() {
		return measureID;
	}

	public String getVisitID() {
		return visitID;
	}

	public String getMediaGuid() {
		return mediaGuid;
	}

	/**
	 * This is the only setter on the object itself, used for the media ID once a photo exists.
	 */
	public void setMediaGuid(String mediaGuid) {
		this.mediaGuid = mediaGuid;
	}

	public static class Builder {

		/**
		 * There is one instance per builder, and it is never copied.
		 */
		private final CameraParams params = new CameraParams();

		/** 是否必须拍照 */
		public Builder setObligate(boolean obligate) {
			params.obligate = obligate;
			return this;
		}

		public Builder setTaskID(String taskID) {
			params.taskID = taskID;
			return this;
		}

		public Builder setTargetIDAndView(String targetID, String targetView) {
			params.targetID = targetID;
			params.targetView = targetView;
			return this;
		}

		public Builder setDefaultPhotoTypeID(String photoTypeID) {
			params.defaultPhotoTypeID = photoTypeID;
			return this;
		}

		/** 指标清单不随照片保存,只记指标 */
		public Builder setMeasureListIDAndList(String measureListID, Object measureList, String measureID) {
			params.measureID = measureID;
			return this;
		}

		/**
		 * Returns void, unlike the other builder setters, so it cannot sit inside a call chain.
		 */
		public void setVisitID(String visitID) {
			params.visitID = visitID;
		}

		public CameraParams create() {
			return params;
		}
	}
}
