// Stand-in for Baidu Location SDK's BDLocation: one fix as Android's LocationManager gave it.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	int locType = TypeCriteriaException;
	double latitude;
	double longitude;
	float radius;
	float speed;
	int satelliteNumber;
	String addrStr;
	String city;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
