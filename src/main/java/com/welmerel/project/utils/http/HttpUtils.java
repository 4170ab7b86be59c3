/*
 * Posts form-encoded parameters to a URL and returns the response body as UTF-8 text.
 * makeHttpRequest stores the response stream in the bis field for readResponse, which reads and
 * closes it, then trims a leftover leading marker. All failures surface as ServerException.
 */
package com.welmerel.project.utils.http;

import android.util.Log;

import com.welmerel.project.utils.Utils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {
	
	private static final String TAG = "HttpUtils";
	
	public BOMInputStream bis;
	
	/** the extra BOM is one character once decoded */
	private static final int EXTRA_BOM_HEADER_SIZE = 1;
	
	BigInteger hash;
	
	StringBuilder sb;
	String pass;
	
	public String makeHttpRequest(String url, ArrayList<NameValuePair> params) throws ServerException {
		// Making HTTP request
		url = url.replaceAll(" ", "%20");
		try {
			// defaultHttpClient
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			// With null params the POST is sent without a body, which is what the one-argument
			// overload does.
			if (params != null)
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity(); 
			// Passing false makes the stream skip a leading BOM instead of returning it.
			bis = new BOMInputStream(httpEntity.getContent(), false);
			return readResponse();
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG,"Encoding is not supported");
			e.printStackTrace();
			// The caught exception is not attached, so callers see only a bare ServerException.
			throw new ServerException();
		} catch (ClientProtocolException e) {
			Log.e(TAG,"Client Protocol Exception");
			e.printStackTrace();
			throw new ServerException();
		} catch (IOException e) {
			Log.e(TAG,"IOException thrown");
			e.printStackTrace();
			throw new ServerException();
		}
	}

	/**
	 * Must run after bis is assigned; it closes bis even when copying fails, so each stream is
	 * read only once.
	 */
	private String readResponse() throws UnsupportedEncodingException, IOException {

		StringWriter stringWriter = new StringWriter();
		try {
			IOUtils.copy(bis, stringWriter, "UTF-8");
		} finally {
			bis.close();
		}
		String response = stringWriter.toString();
		
		Log.e(TAG,"SERVER RESULT:" + response + "-");

		byte[] responseBytes = response.getBytes("UTF-8");
		// The text is re-encoded to test whether this three-byte sequence still sits at index 0
		// after the stream's own BOM skipping.
		int index = Utils.indexOf(responseBytes, new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf });
		if (index == 0) {
			// The three bytes decode to a single character, so dropping one character removes
			// them.
			response = response.substring(EXTRA_BOM_HEADER_SIZE);
		}
		
		Log.e(TAG,"SERVER RESULT in hex:" + Utils.bytesToHex(response.getBytes()));

		return response;
	}

	public String makeHttpRequest(String url) throws ServerException {
		return makeHttpRequest(url, null);
	}
}
