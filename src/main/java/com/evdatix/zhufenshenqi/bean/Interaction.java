/*
 * Carries one interaction-circle post: string id, int header id, title, description and date,
 * three boolean flags, an image list, a praise list and a reply list. Every field is public.
 * praiseList and replyList have no accessors and are reached only through the fields. setList
 * stores the list it is given by reference, so later changes to that list show through this
 * object.
 */
package com.evdatix.zhufenshenqi.bean;

import java.util.List;

// 服务器 发来的存放互动圈数据的类
public class Interaction {
	public String id;
	public int headerId;
	public String title;
	public boolean isCare;
	public boolean isStore;
	public boolean isJubao;
	public String discrible;
	public List<ImageViewId> list;
	public String up_date;
	public List<SnsPraise> praiseList;
	public List<ReplyToComment> replyList;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getHeaderId() {
		return headerId;
	}
	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isCare() {
		return isCare;
	}
	/**
	 * The setter drops the is prefix (setCare for field isCare), as in the JavaBean boolean
	 * property pattern; setStore and setJubao follow it too.
	 */
	public void setCare(boolean isCare) {
		this.isCare = isCare;
	}
	public boolean isStore() {
		return isStore;
	}
	public void setStore(boolean isStore) {
		this.isStore = isStore;
	}
	public boolean isJubao() {
		return isJubao;
	}
	public void setJubao(boolean isJubao) {
		this.isJubao = isJubao;
	}
	public String getDiscrible() {
		return discrible;
	}
	public void setDiscrible(String discrible) {
		this.discrible = discrible;
	}
	public List<ImageViewId> getList() {
		return list;
	}
	public void setList(List<ImageViewId> list) {
		this.list = list;
	}
	public String getUp_date() {
		return up_date;
	}
	public void setUp_date(String up_date) {
		this.up_date = up_date;
	}
	
	

}
