// Stand-in for the Baidu location SDK: the location request settings.
package com.baidu.location;

public class LocationClientOption {
	String addrType;
	boolean openGps;
	boolean isNeedAddress;
	boolean isNeedLocationDescribe;
	String coorType = "gcj02";
	int scanSpan;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
		this.isNeedLocationDescribe = isNeedLocationDescribe;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 only one fix is delivered per start(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
