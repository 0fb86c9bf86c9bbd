// Stand-in for Baidu Map SDK's MapView: a plain FrameLayout that shows its BaiduMap's markers, info window and
// "my location" icon as image views (tagged with their Marker / InfoWindow / MyLocationData) placed by a
// Web-Mercator projection, draws polylines, and reports taps on markers, the info window and the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {
	private static final double EARTH_RADIUS = 6378137;
	private final BaiduMap map;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options.mapStatus);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(5);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing in this stub, whereas Baidu's MapView uses this call to resume its map
	 * rendering; onPause below is likewise empty.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		removeAllViews();
	}

	static double mercatorX(double longitude) {
		return EARTH_RADIUS * Math.toRadians(longitude);
	}

	static double mercatorY(double latitude) {
		return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	/** Metres per pixel at the current zoom level (Baidu's scale: 1 m per pixel at level 18). */
	private double scale() {
		return Math.pow(2, 18 - map.status.zoom);
	}

	private PointF toScreen(LatLng point) {
		LatLng centre = map.status.target;
		return new PointF((float) (getWidth() / 2.0 + (mercatorX(point.longitude) - mercatorX(centre.longitude)) / scale()),
				(float) (getHeight() / 2.0 - (mercatorY(point.latitude) - mercatorY(centre.latitude)) / scale()));
	}

	private LatLng fromScreen(float x, float y) {
		LatLng centre = map.status.target;
		double mx = mercatorX(centre.longitude) + (x - getWidth() / 2.0) * scale();
		double my = mercatorY(centre.latitude) - (y - getHeight() / 2.0) * scale();
		return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(my / EARTH_RADIUS)) - Math.PI / 2),
				Math.toDegrees(mx / EARTH_RADIUS));
	}

	/** Rebuilds the icon views after the map changed. */
	void refresh() {
		removeAllViews();
		List<Marker> markers = new ArrayList<>();
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		Collections.sort(markers, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
		for (final Marker marker : markers) {
			addIcon(marker.icon, marker).setOnClickListener(v -> {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick(marker);
				}
			});
		}
		if (map.myLocationEnabled && map.myLocationConfiguration != null && map.myLocationData != null) {
			addIcon(map.myLocationConfiguration.customMarker, map.myLocationData);
		}
		final InfoWindow window = map.infoWindow;
		if (window != null) {
			addIcon(window.bitmap, window).setOnClickListener(v -> {
				if (window.listener != null) {
					window.listener.onInfoWindowClick();
				}
			});
		}
		invalidate();
	}

	private ImageView addIcon(BitmapDescriptor icon, Object tag) {
		ImageView view = new ImageView(getContext());
		if (icon != null) {
			view.setImageBitmap(icon.getBitmap());
		}
		view.setTag(tag);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Object tag = child.getTag();
			PointF at;
			float anchorX = 0.5f, anchorY = 1f;
			if (tag instanceof Marker) {
				Marker marker = (Marker) tag;
				at = toScreen(marker.position);
				anchorX = marker.anchorX;
				anchorY = marker.anchorY;
			} else if (tag instanceof InfoWindow) {
				at = toScreen(((InfoWindow) tag).position);
				at.y += ((InfoWindow) tag).yOffset;
			} else {
				MyLocationData data = (MyLocationData) tag;
				at = toScreen(new LatLng(data.latitude, data.longitude));
				anchorY = 0.5f;
			}
			int x = Math.round(at.x - anchorX * child.getMeasuredWidth());
			int y = Math.round(at.y - anchorY * child.getMeasuredHeight());
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Polyline) {
				List<LatLng> points = ((Polyline) overlay).getPoints();
				Path path = new Path();
				for (int i = 0; i < points.size(); i++) {
					PointF p = toScreen(points.get(i));
					if (i == 0) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				linePaint.setColor(((Polyline) overlay).color);
				canvas.drawPath(path, linePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every finger lift on the map itself is reported as a map tap, and the map never pans or
		// zooms by touch in this stub, unlike Baidu's MapView, which moves the map on drags and
		// pinches.
		if (event.getAction() == MotionEvent.ACTION_UP && map.mapClickListener != null) {
			map.mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
		}
		return true;
	}
}
