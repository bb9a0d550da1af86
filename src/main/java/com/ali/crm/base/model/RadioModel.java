/*
 * Notice item that is either built from server JSON or restored from a Parcel, and passed between
 * Android components as a Parcelable. The JSON constructor reads every field except state, which
 * starts at 0. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order, with state last. Identity is msgId alone: equals and hashCode both use it.
 */
package com.ali.crm.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

import org.json.JSONObject;

public class RadioModel implements Parcelable {

	private boolean hasRead;//是否已读
	private int msgId;//msgId
	private long publishTime;//发布时间
	private String radioUrl;//app内跳转url
	private String summary;//警示概要
	private String title;//警示标题
	private String uri;//资讯外跳转url
	/**
	 * Not read from JSON, so its value arrives only through the Parcel or setState.
	 */
	private int state = 0;// 0-无变化, 1-已读, 2-删除
	
	
	public  RadioModel(JSONObject json){
		
		hasRead = json.optBoolean("hasRead");
		msgId = json.optInt("msgId");
		publishTime = json.optLong("publishTime");
		radioUrl = json.optString("radioUrl");	
		summary = json.optString("summary");
		title = json.optString("title");
		uri = json.optString("uri");
	}
	
	protected RadioModel(Parcel in) {

		// Booleans travel as one byte, which writeToParcel writes as 1 or 0; any non-zero byte
		// reads back as true.
		hasRead = in.readByte() != 0;
		msgId = in.readInt();
		publishTime = in.readLong();
		radioUrl = in.readString();
		summary = in.readString();
		title = in.readString();
		uri = in.readString();
		state = in.readInt();
	}

	/**
	 * The Parcelable mechanism uses this factory to rebuild single items and arrays of them from a
	 * Parcel.
	 */
	public static final Creator<RadioModel> CREATOR = new Creator<RadioModel>() {
		@Override
		public RadioModel createFromParcel(Parcel in) {
			return new RadioModel(in);
		}

		@Override
		public RadioModel[] newArray(int size) {
			return new RadioModel[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	   dex2jar0.b(dex2jar0.a() ? 1 : 0);
	
		// The write order must match the Parcel constructor exactly; swapping two writes would
		// misread every later field.
		dest.writeByte((byte) (hasRead ? 1 : 0));
		dest.writeInt(msgId);
		dest.writeLong(publishTime);
		dest.writeString(radioUrl);
		dest.writeString(summary);
		dest.writeString(title);
		dest.writeString(uri);
		dest.writeInt(state);
	}
	
	@Override
	public boolean equals(Object obj) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		boolean eq = false;
		if (obj != null) {
			if (this == obj) {
				eq = true;
			} else if (getClass() == obj.getClass()) {
				RadioModel o = (RadioModel) obj;
				// Only msgId is compared, so a copy with a different hasRead or state still equals
				// the original.
				if (this.msgId == o.msgId) {
					eq = true;
				}
			}
		}
		return eq;
	}

	@Override
	public int hashCode() {
		// Returning msgId keeps hashing consistent with equals, so items with equal ids fall into
		// the same bucket.
		return msgId;
	}
	
	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public long getPublishTime() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public String getRadioUrl() {
		return radioUrl;
	}

	public void setRadioUrl(String radioUrl) {
		this.radioUrl = radioUrl;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
