/*
 * Holds a location fix as latitude, longitude and address; nothing here sets them after
 * construction, so they are read through the getters only.
 */
package com.bribetor.travel.bean;

/** A location fix: the app reads its coordinates and address. */
public class Position {
	private double latitude;
	private double longitude;
	private String addr;

	public Position(String time, int locType, double latitude, double longitude, float direction, float radius,
			String province, String city, String district, String addr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addr = addr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddr() {
		return addr;
	}
}
