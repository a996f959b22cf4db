/*
 * Pairs a Type tag with two int resource ids, one for text and one for an image; the constructor
 * sets all three and setters can replace each later.
 */
package com.garrelor.home.model;

public class BottomItemEntity {
	
	public enum Type {    
		 WifiSet, SafeArea,GuardianSet,FriendSet,Setting,RemotecCntrol
    }
	private int textResId;
	private Type type;
	private int imageResId;

	/**
	 * The third argument is stored as imageResId; no argument is checked, so a null type or a zero
	 * id is kept as given.
	 */
	public BottomItemEntity(Type type,int textResId,int imgResId){
		this.type = type;
		this.textResId = textResId;
		this.imageResId = imgResId;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public int getTextResId() {
		return textResId;
	}
	public void setTextResId(int textResId) {
		this.textResId = textResId;
	}
	public int getImageResId() {
		return imageResId;
	}
	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}
	

}
