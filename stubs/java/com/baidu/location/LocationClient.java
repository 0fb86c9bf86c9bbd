// Stand-in for Baidu Location SDK's LocationClient: fixes come from Android's LocationManager (last known
// location, else the next update), the address from Android's Geocoder when one answers; listeners hear on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			manager.removeUpdates(this);
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	/** Gives one fix, as requestLocation does (every caller asks for a scan span of 0: no periodic fixes). */
	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	/** The newest last known location, else the next update; a failed fix (TypeCriteriaException) without a provider or permission. */
	public void requestLocation() {
		try {
			Location best = null;
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (provider.equals(LocationManager.GPS_PROVIDER) && !option.openGps) {
					continue;
				}
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
			String provider = provider();
			if (best != null || provider == null) {
				deliver(best);
			} else {
				manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			deliver(null);
		}
	}

	private String provider() {
		if (option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		}
		return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
	}

	private void deliver(Location location) {
		final BDLocation fix = new BDLocation();
		if (location != null) {
			fix.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
					? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
			// Latitude and longitude are passed on in the coordinates Android reports, WGS-84. The
			// real Baidu client converts them to the coordinate type given to setCoorType, such as
			// bd09ll.
			fix.latitude = location.getLatitude();
			fix.longitude = location.getLongitude();
			fix.radius = location.getAccuracy();
			fix.speed = location.getSpeed();
			if (location.getExtras() != null) {
				fix.satelliteNumber = location.getExtras().getInt("satellites");
			}
			if (option.isNeedAddress && Geocoder.isPresent()) {
				try {
					List<Address> found = new Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
					if (found != null && !found.isEmpty()) {
						fix.addrStr = found.get(0).getAddressLine(0);
						fix.city = found.get(0).getLocality();
					}
				} catch (IOException e) {
					// no geocoder answered: the address stays empty
				}
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}
}
