// Stand-in for TuSDK's TuCameraOption: makes the camera fragment. The stand-in camera has no filters, face
// detection or saving, so these options have no effect.
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {
	public boolean enableFaceDetection;

	public void setSaveToTemp(boolean saveToTemp) {
	}

	public void setSaveToAlbum(boolean saveToAlbum) {
	}

	public void setOutputCompress(int outputCompress) {
	}

	public void setEnableFilters(boolean enableFilters) {
	}

	public void setShowFilterDefault(boolean showFilterDefault) {
	}

	public void setSaveLastFilter(boolean saveLastFilter) {
	}

	public void setAutoSelectGroupDefaultFilter(boolean autoSelect) {
	}

	public void setEnableFiltersHistory(boolean enableFiltersHistory) {
	}

	public void setEnableOnlineFilter(boolean enableOnlineFilter) {
	}

	public void setDisplayFiltersSubtitles(boolean displayFiltersSubtitles) {
	}

	public void setDisplayAlbumPoster(boolean displayAlbumPoster) {
	}

	public TuCameraFragment fragment() {
		return new TuCameraFragment();
	}
}
