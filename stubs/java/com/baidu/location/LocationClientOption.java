// Stand-in for the Baidu location SDK: the location request settings (only scanSpan is used).
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setAddrType(String addrType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
	}

	/**
	 * This is ignored, whereas Baidu's client converts fixes to the coordinate system named here.
	 */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 only one fix is delivered per start(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
