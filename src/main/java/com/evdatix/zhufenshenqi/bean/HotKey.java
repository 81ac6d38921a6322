/*
 * Serializable holder for one hot search word with its numeric id and search count.
 */
package com.evdatix.zhufenshenqi.bean;

import java.io.Serializable;

/**
 * 热搜词：搜索次数Hots，随Bundle传给搜索页
 */
public class HotKey implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int Id;
	private int Hots;
	private String Word;

	public void setId(int id) {
		Id = id;
	}

	public void setHots(int hots) {
		Hots = hots;
	}

	public String getWord() {
		return Word;
	}

	public void setWord(String word) {
		Word = word;
	}
}
