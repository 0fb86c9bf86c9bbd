// Stand-in for xUtils 2's RequestParams: query-string pairs, and body pairs and files (the body is a form,
// or multipart once a file is added).
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final List<MultipartBody.Part> fileParams = new ArrayList<MultipartBody.Part>();

	/** ApiClient passes null for a request without parameters. */
	public void addQueryStringParameter(List<NameValuePair> nameValuePairs) {
		if (nameValuePairs != null) {
			queryStringParams.addAll(nameValuePairs);
		}
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		bodyParams.addAll(nameValuePairs);
	}

	public void addBodyParameter(String key, File file, String mimeType) {
		fileParams.add(MultipartBody.Part.createFormData(key, file.getName(), RequestBody.create(MediaType.parse(mimeType), file)));
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public RequestBody getRequestBody() {
		if (fileParams.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (NameValuePair pair : bodyParams) {
				form.add(pair.getName(), pair.getValue());
			}
			return form.build();
		}
		MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (NameValuePair pair : bodyParams) {
			multipart.addFormDataPart(pair.getName(), pair.getValue());
		}
		for (MultipartBody.Part part : fileParams) {
			multipart.addPart(part);
		}
		return multipart.build();
	}
}
