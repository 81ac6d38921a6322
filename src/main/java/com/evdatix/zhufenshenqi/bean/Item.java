/*
 * Parcelable record of one picked or captured photo: its id, file path and time taken.
 * writeToParcel and the private Parcel constructor must write and read the same three fields in
 * the same order (long, then string, then long), or unparceled items get mixed-up values.
 */
package com.evdatix.zhufenshenqi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择或拍摄的图片（图片ID，图片路径，拍摄时间），通过Intent的Parcelable列表传递
 */
public class Item implements Parcelable {
	private long photoID;
	private String photoPath;
	private long dateTaken;

	/**
	 * Leaves both longs at 0 and the path null.
	 */
	public Item() {

	}

	public Item(long photoID, String photoPath, long dateTaken) {
		super();
		this.photoID = photoID;
		this.photoPath = photoPath;
		this.dateTaken = dateTaken;
	}

	private Item(Parcel in) {
		photoID = in.readLong();
		photoPath = in.readString();
		dateTaken = in.readLong();
	}

	public long getPhotoID() {
		return photoID;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	/** 图片文件名，取自图片路径的最后一段 */
	public String getPhotoName() {
		if (photoPath == null) {
			return null;
		}
		// For "/sdcard/DCIM/a.jpg", lastIndexOf('/') is 12, so the result is "a.jpg". A path with
		// no slash gives -1, and adding 1 returns the whole path.
		return photoPath.substring(photoPath.lastIndexOf('/') + 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(photoID);
		dest.writeString(photoPath);
		dest.writeLong(dateTaken);
	}

	/**
	 * Android uses this CREATOR to rebuild Items, and arrays of them, from a Parcel when they
	 * arrive through an Intent.
	 */
	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		@Override
		public Item createFromParcel(Parcel in) {
			return new Item(in);
		}

		@Override
		public Item[] newArray(int size) {
			return new Item[size];
		}
	};

}
