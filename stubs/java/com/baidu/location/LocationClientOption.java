// Stand-in for Baidu Location SDK's LocationClientOption: the options the LocationClient stand-in reads.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	boolean isNeedAddress;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
		// the stand-in always asks every enabled provider
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		// coordinates are passed on as the device reports them
	}

	public void setScanSpan(int scanSpan) {
		// one fix per start or requestLocation, as for a span of 0
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		// no BDLocation direction is read
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
