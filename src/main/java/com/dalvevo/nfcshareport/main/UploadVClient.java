/*
 * Static helpers that send GET and POST requests through one shared AsyncHttpClient to three fixed
 * endpoints: vCard upload, text-share upload, and a log endpoint that is reached only by POST.
 * Each caller passes a suffix that is appended to the endpoint, the request parameters, and a
 * handler that receives the asynchronous result.
 */
package com.dalvevo.nfcshareport.main;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UploadVClient {
	/**
	 * Shared by every method here, so any setting applied to it affects all five request kinds.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	  public static void get_vcard(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	      client.get(getAbsoluteUrlVcard(url), params, responseHandler);
	  }

	  public static void post_vcard(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	      client.post(getAbsoluteUrlVcard(url), params, responseHandler);
	  }
	  
	  public static void get_sms(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	      client.get(getAbsoluteUrlSms(url), params, responseHandler);
	  }

	  public static void post_sms(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	      client.post(getAbsoluteUrlSms(url), params, responseHandler);
	  }
	  
	  public static void post_uid(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	      client.post(getAbsoluteUrlUid(url), params, responseHandler);
	  }

	  /**
	   * Plain concatenation with no separator: a suffix of "?id=7" is placed directly after the
	   * vCard base, with nothing inserted between them.
	   */
	  private static String getAbsoluteUrlVcard(String relativeUrl) {
		  String BASE_URL = "http://cloud.vendor.example/api/vcf/upload.do";
	      return BASE_URL + relativeUrl;
	  }
	  private static String getAbsoluteUrlSms(String relativeUrl) {
		  String BASE_URL = "http://cloud.vendor.example/api/nfctextshare/upload.do";
	      return BASE_URL + relativeUrl;
	  }
	  private static String getAbsoluteUrlUid(String relativeUrl) {
		  String BASE_URL = "http://cloud.vendor.example:80/api/log.do";
		  return BASE_URL + relativeUrl;
	  }
}
