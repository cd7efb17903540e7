// Stand-in for the Baidu location SDK: one location fix.
package com.baidu.location;

/**
 * Values are set only through the package-private constructor in this stub, unlike Baidu's
 * BDLocation, which has a public constructor and setters such as setLatitude.
 */
public class BDLocation {
	private final String time;
	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float direction;
	private final float radius;
	private final String province;
	private final String city;
	private final String district;
	private final String addrStr;

	BDLocation(String time, int locType, double latitude, double longitude, float direction, float radius,
			String province, String city, String district, String addrStr) {
		this.time = time;
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.direction = direction;
		this.radius = radius;
		this.province = province;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public String getTime() {
		return time;
	}

	/** 161: a network fix. */
	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** -1: no heading known. */
	public float getDirection() {
		return direction;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
