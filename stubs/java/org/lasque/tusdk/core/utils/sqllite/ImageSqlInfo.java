// Stand-in for TuSDK's ImageSqlInfo: where a saved image is.
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {
	public String path;
}
