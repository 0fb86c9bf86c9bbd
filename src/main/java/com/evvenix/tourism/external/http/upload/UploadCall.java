/*
 * Carries no state and can only be created inside this package.
 */
package com.evvenix.tourism.external.http.upload;

/**
 * Handle of one upload. The same handle is passed to every callback of that upload, so a caller
 * running several uploads can tell them apart.
 */
public class UploadCall {

	UploadCall() {
	}
}
