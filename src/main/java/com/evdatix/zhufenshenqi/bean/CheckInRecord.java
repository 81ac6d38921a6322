/*
 * Holds one check-in entry as three package-visible strings (time, reward and state), each with a
 * getter and setter; nothing parses or checks them, so any string, null included, is kept as
 * given.
 */
package com.evdatix.zhufenshenqi.bean;

public class CheckInRecord {
	String checkIn_time;
	
	String checkIn_reward;
	
	String checkIn_state;

	public String getCheckIn_time() {
		return checkIn_time;
	}

	public void setCheckIn_time(String checkIn_time) {
		this.checkIn_time = checkIn_time;
	}

	public String getCheckIn_reward() {
		return checkIn_reward;
	}

	public void setCheckIn_reward(String checkIn_reward) {
		this.checkIn_reward = checkIn_reward;
	}

	public String getCheckIn_state() {
		return checkIn_state;
	}

	public void setCheckIn_state(String checkIn_state) {
		this.checkIn_state = checkIn_state;
	}

	
	
}
