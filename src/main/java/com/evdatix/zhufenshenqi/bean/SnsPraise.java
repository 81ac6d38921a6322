/*
 * Holds one praise entry as four public strings, imgUri, prasieId, thisID and name, each with a
 * plain getter and setter; only the implicit no-argument constructor exists.
 */
package com.evdatix.zhufenshenqi.bean;

public class SnsPraise {
	public String imgUri;
	public String prasieId;
	public String thisID;
	public String name;
	public String getImgUri() {
		return imgUri;
	}
	public void setImgUri(String imgUri) {
		this.imgUri = imgUri;
	}
	public String getPrasieId() {
		return prasieId;
	}
	public void setPrasieId(String prasieId) {
		this.prasieId = prasieId;
	}
	public String getThisID() {
		return thisID;
	}
	public void setThisID(String thisID) {
		this.thisID = thisID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	

}
