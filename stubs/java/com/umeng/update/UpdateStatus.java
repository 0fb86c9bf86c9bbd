// Stand-in for Umeng's update status codes.
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	/**
	 * Umeng's class also has NoneWifi (2), which this stub leaves out.
	 */
	public static final int Timeout = 3;
}
