/*
 * Wraps android.util.Log, prefixing each message with the thread id and the file and line of the
 * first stack frame outside this class, Thread and native code. The static level gates every
 * instance; the IfEnabled variants also require the per-instance enabled flag.
 */
package com.evvenix.tourism.util;

import android.util.Log;

import com.evvenix.tourism.AppContext;

/**
 * 普通的日志记录实现.
 * 
 * 
 */
@SuppressWarnings("all")
public class CommonLogger {
	private String tag = "CommonLog";
	
	/**
	 * Shared by all instances; VERBOSE lets info, error and debug through.
	 */
	public static int level =  Log.VERBOSE;
	
	/**
	 * The boolean is copied when the logger is created, so later changes to debugEnabled do not
	 * reach existing loggers.
	 */
	public boolean enabled = AppContext.debugEnabled;
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	private String getCallerTag(){
		StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
		if (traceElements == null) {
			return null;
		}
		for (StackTraceElement ste : traceElements) {
			if (ste.isNativeMethod()) {
				continue;
			}
			if (ste.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (ste.getClassName().equals(this.getClass().getName())) {
				continue;
			}
			return "[" + Thread.currentThread().getId() + ": " + ste.getFileName() + ":" + ste.getLineNumber() + "]";
		}
		return null;
	}

	
	public void info(Object msg) {
		if (level <= Log.INFO) {
			String tag = getCallerTag();
			Log.i(this.tag, tag == null ? msg.toString()  : tag + " - " + msg);
		}
	}

	public void infoIfEnabled(Object msg) {
		if (enabled) {
			info(msg);
		}
	}
	
	public void error(Object msg) {
		if (level <= Log.ERROR) {
			String tag = getCallerTag();
			Log.e(this.tag, tag == null ? msg.toString() : tag + " - " + msg);
		}
	}


	public void errorIfEnabled(Object msg) {
		if (enabled) {
			error(msg);
		}
	}


	public void debug(Object msg) {
		if (level <= Log.DEBUG) {
			String tag = getCallerTag();
			Log.d(this.tag, tag == null ? msg.toString() : tag + " - " + msg);
		}
	}

	public void debugIfEnabled(Object msg) {
		if (enabled) {
			debug(msg);
		}
	}
}
