// Stand-in for Umeng's update answer: the newer version's name and its notes.
package com.umeng.update;

public class UpdateResponse {
	public final String version;
	public final String updateLog;

	public UpdateResponse(String version, String updateLog) {
		this.version = version;
		this.updateLog = updateLog;
	}
}
