/*
 * A plain holder for a person ID plus twenty generic text attributes, each with its own getter and
 * setter and no logic between them.
 */
package com.selberex.sfamobile.positiontracking.entity;

/**
 * 人员(车销车辆)的GPS轨迹扩展属性
 */
public class DSDGPSTrackEnt {

	private String PERSON_ID;
	/**
	 * All twenty attribute fields are strings that stay null until set; each is read and written
	 * only through its own getter and setter.
	 */
	private String ATTRIBUTE1;
	private String ATTRIBUTE2;
	private String ATTRIBUTE3;
	private String ATTRIBUTE4;
	private String ATTRIBUTE5;
	private String ATTRIBUTE6;
	private String ATTRIBUTE7;
	private String ATTRIBUTE8;
	private String ATTRIBUTE9;
	private String ATTRIBUTE10;
	private String ATTRIBUTE11;
	private String ATTRIBUTE12;
	private String ATTRIBUTE13;
	private String ATTRIBUTE14;
	private String ATTRIBUTE15;
	private String ATTRIBUTE16;
	private String ATTRIBUTE17;
	private String ATTRIBUTE18;
	private String ATTRIBUTE19;
	private String ATTRIBUTE20;

	public String getPERSON_ID() {
		return PERSON_ID;
	}

	public void setPERSON_ID(String PERSON_ID) {
		this.PERSON_ID = PERSON_ID;
	}

	public String getATTRIBUTE1() {
		return ATTRIBUTE1;
	}

	public void setATTRIBUTE1(String ATTRIBUTE1) {
		this.ATTRIBUTE1 = ATTRIBUTE1;
	}

	public String getATTRIBUTE2() {
		return ATTRIBUTE2;
	}

	public void setATTRIBUTE2(String ATTRIBUTE2) {
		this.ATTRIBUTE2 = ATTRIBUTE2;
	}

	public String getATTRIBUTE3() {
		return ATTRIBUTE3;
	}

	public void setATTRIBUTE3(String ATTRIBUTE3) {
		this.ATTRIBUTE3 = ATTRIBUTE3;
	}

	public String getATTRIBUTE4() {
		return ATTRIBUTE4;
	}

	public void setATTRIBUTE4(String ATTRIBUTE4) {
		this.ATTRIBUTE4 = ATTRIBUTE4;
	}

	public String getATTRIBUTE5() {
		return ATTRIBUTE5;
	}

	public void setATTRIBUTE5(String ATTRIBUTE5) {
		this.ATTRIBUTE5 = ATTRIBUTE5;
	}

	public String getATTRIBUTE6() {
		return ATTRIBUTE6;
	}

	public void setATTRIBUTE6(String ATTRIBUTE6) {
		this.ATTRIBUTE6 = ATTRIBUTE6;
	}

	public String getATTRIBUTE7() {
		return ATTRIBUTE7;
	}

	public void setATTRIBUTE7(String ATTRIBUTE7) {
		this.ATTRIBUTE7 = ATTRIBUTE7;
	}

	public String getATTRIBUTE8() {
		return ATTRIBUTE8;
	}

	public void setATTRIBUTE8(String ATTRIBUTE8) {
		this.ATTRIBUTE8 = ATTRIBUTE8;
	}

	public String getATTRIBUTE9() {
		return ATTRIBUTE9;
	}

	public void setATTRIBUTE9(String ATTRIBUTE9) {
		this.ATTRIBUTE9 = ATTRIBUTE9;
	}

	public String getATTRIBUTE10() {
		return ATTRIBUTE10;
	}

	public void setATTRIBUTE10(String ATTRIBUTE10) {
		this.ATTRIBUTE10 = ATTRIBUTE10;
	}

	public String getATTRIBUTE11() {
		return ATTRIBUTE11;
	}

	public void setATTRIBUTE11(String ATTRIBUTE11) {
		this.ATTRIBUTE11 = ATTRIBUTE11;
	}

	public String getATTRIBUTE12() {
		return ATTRIBUTE12;
	}

	public void setATTRIBUTE12(String ATTRIBUTE12) {
		this.ATTRIBUTE12 = ATTRIBUTE12;
	}

	public String getATTRIBUTE13() {
		return ATTRIBUTE13;
	}

	public void setATTRIBUTE13(String ATTRIBUTE13) {
		this.ATTRIBUTE13 = ATTRIBUTE13;
	}

	public String getATTRIBUTE14() {
		return ATTRIBUTE14;
	}

	public void setATTRIBUTE14(String ATTRIBUTE14) {
		this.ATTRIBUTE14 = ATTRIBUTE14;
	}

	public String getATTRIBUTE15() {
		return ATTRIBUTE15;
	}

	public void setATTRIBUTE15(String ATTRIBUTE15) {
		this.ATTRIBUTE15 = ATTRIBUTE15;
	}

	public String getATTRIBUTE16() {
		return ATTRIBUTE16;
	}

	public void setATTRIBUTE16(String ATTRIBUTE16) {
		this.ATTRIBUTE16 = ATTRIBUTE16;
	}

	public String getATTRIBUTE17() {
		return ATTRIBUTE17;
	}

	public void setATTRIBUTE17(String ATTRIBUTE17) {
		this.ATTRIBUTE17 = ATTRIBUTE17;
	}

	public String getATTRIBUTE18() {
		return ATTRIBUTE18;
	}

	public void setATTRIBUTE18(String ATTRIBUTE18) {
		this.ATTRIBUTE18 = ATTRIBUTE18;
	}

	public String getATTRIBUTE19() {
		return ATTRIBUTE19;
	}

	public void setATTRIBUTE19(String ATTRIBUTE19) {
		this.ATTRIBUTE19 = ATTRIBUTE19;
	}

	public String getATTRIBUTE20() {
		return ATTRIBUTE20;
	}

	public void setATTRIBUTE20(String ATTRIBUTE20) {
		this.ATTRIBUTE20 = ATTRIBUTE20;
	}
}
