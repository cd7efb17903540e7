package com.bribetor.travel.bean;

/** A location fix. */
public class Position {
	private String time;
	private int locType;
	private double latitude;
	private double longitude;
	private float direction;
	private float radius;
	private String province;
	private String city;
	private String district;
	private String addr;

	public Position(String time, int locType, double latitude, double longitude, float direction, float radius,
			String province, String city, String district, String addr) {
		this.time = time;
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.direction = direction;
		this.radius = radius;
		this.province = province;
		this.city = city;
		this.district = district;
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
