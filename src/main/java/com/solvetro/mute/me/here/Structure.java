/*
 * Holds one time rule as it moves between DatabaseHelper, the task list and AddTimerEventActivity,
 * where LayoutOne passes it as the "structure" extra, so it must stay Serializable. Every value,
 * numbers included, is text; the tests store hours and minutes as "8", "5" and so on, without
 * padding.
 */
package com.solvetro.mute.me.here;

import java.io.Serializable;

/**
 * One time rule as stored by DatabaseHelper. Period "0" is a one-time rule and enabled "0" is
 * switched off; hours and minutes are kept as text.
 */
@SuppressWarnings("serial")
public class Structure implements Serializable {
	/**
	 * Neither constructor sets id, so it stays 0 until setId is called. The tests take it from
	 * rows read back from DatabaseHelper and pass it to updateData and delete.
	 */
	int id;
	String name, period, enabled, muteHour, muteMin, unMuteHour, unMuteMin;

	/**
	 * Leaves every field null.
	 */
	public Structure() {
	}

	/**
	 * The argument order ends with name, unlike the field order. Callers such as the tests pass
	 * (period, enabled, muteHour, muteMin, unMuteHour, unMuteMin, name).
	 */
	public Structure(String period, String enabled, String muteHour, String muteMin,
			String unMuteHour, String unMuteMin, String name) {
		this.period = period;
		this.enabled = enabled;
		this.muteHour = muteHour;
		this.muteMin = muteMin;
		this.unMuteHour = unMuteHour;
		this.unMuteMin = unMuteMin;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getMuteHour() {
		return muteHour;
	}

	public void setMuteHour(String muteHour) {
		this.muteHour = muteHour;
	}

	public String getMuteMin() {
		return muteMin;
	}

	public void setMuteMin(String muteMin) {
		this.muteMin = muteMin;
	}

	public String getUnMuteHour() {
		return unMuteHour;
	}

	public void setUnMuteHour(String unMuteHour) {
		this.unMuteHour = unMuteHour;
	}

	public String getUnMuteMin() {
		return unMuteMin;
	}

	public void setUnMuteMin(String unMuteMin) {
		this.unMuteMin = unMuteMin;
	}
}
