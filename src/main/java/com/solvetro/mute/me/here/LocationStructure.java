package com.solvetro.mute.me.here;

import java.io.Serializable;

/**
 * One location rule as stored by LocationDatabase: a destination, the distance in meters around
 * it, and status "1" enabled or "0" disabled, all kept as text.
 */
@SuppressWarnings("serial")
public class LocationStructure implements Serializable {
	int id;
	String distance, lat, lon, profileName, status;

	public LocationStructure(String distance, String lat, String lon, String profileName,
			String status) {
		this.distance = distance;
		this.lat = lat;
		this.lon = lon;
		this.profileName = profileName;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
