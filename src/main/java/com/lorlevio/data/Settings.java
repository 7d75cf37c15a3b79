/*
 * Serializable holder for a place, two bottom texts, an alert text and a standard VAT rate, each
 * with a plain getter and setter and no validation.
 */
package com.lorlevio.data;

import java.io.Serializable;

public class Settings implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * String fields start as empty strings, not null, so the getters return "" until a setter
	 * runs.
	 */
	private String place = "";
	private String bottomText1 = "";
	private String bottomText2 = "";
	private String alert = "";
	private double standardVATRate = 0d;
	
	public double getStandardVATRate() {
		return standardVATRate;
	}
	
	public void setStandardVATRate(double standardVATRate) {
		this.standardVATRate = standardVATRate;
	}

	public String getPlace() {
		return place;
	}
	
	public void setPlace(String place) {
		this.place = place;
	}
	
	public String getBottomText1() {
		return bottomText1;
	}

	public void setBottomText1(String bottomText1) {
		this.bottomText1 = bottomText1;
	}

	public String getBottomText2() {
		return bottomText2;
	}

	public void setBottomText2(String bottomText2) {
		this.bottomText2 = bottomText2;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}
	
}
