/*
 * HTTP helpers that build GET or form POST requests and return either the body as text or the
 * response headers as a map. executePostRequest shares one static client whose cookie store
 * persists across calls, while the GET helpers each create a client and shut it down when done.
 * When NetworkUtils reports a WAP network type, the two header helpers route through the carrier
 * proxy. Errors are logged and turned into "ERROR-" strings or partly filled maps instead of being
 * thrown.
 */
package com.lorralio.logistics.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {

	/**
	 * Only executePostRequest uses this client, so cookies set by one POST response are sent with
	 * later POSTs.
	 */
	static final HttpClient client = new DefaultHttpClient();

	static {
		// The browser-compatible cookie policy is applied once, when the class loads.
		client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
	}

	/**
	 * Null params means no parameters. Only "POST" builds a form body; any other method becomes a
	 * GET with the parameters form-encoded onto the URL. E.g. a=1 and b="x y" give url?a=1&b=x+y,
	 * and an empty list leaves the URL unchanged.
	 */
	private static HttpUriRequest buildRequest(String method, String url, List<NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		HttpUriRequest request = null;
		if (TextUtils.equals(method, "POST")) {
			HttpPost httpPost = new HttpPost(url);
			request = httpPost;
			try {
				UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				httpPost.setEntity(encodedFormEntity);

			} catch (UnsupportedEncodingException e) {
				// If UTF-8 encoding fails, the POST is returned without a body.
				Log.e("HttpClientUtils", "HttpClientUtils: " + e.getLocalizedMessage());
			}

		} else {
			request = new HttpGet(params.isEmpty() ? url : url+"?"+URLEncodedUtils.format(params, HTTP.UTF_8));
		}
		return request;
	}

	/**
	 * Gathers the status and headers of the responses seen while following redirects, plus the
	 * final body, into one map. Same-named headers from later responses overwrite earlier ones. On
	 * an IOException the map holds whatever was gathered so far.
	 */
	public static Map<String, String> executeFirstRequset(Context context, String url, List<NameValuePair> params) {
		final Map<String, String> result = new HashMap<String, String>();
		DefaultHttpClient client = new DefaultHttpClient();
		NetworkUtils.NetType netType = NetworkUtils.getNetType(context);
		if (netType != null && netType.isWap()) {
			HttpHost proxy = new HttpHost(netType.proxy, netType.port);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		HttpUriRequest request = buildRequest("GET", url, params);

		// The wrapper only records each response it is asked about and leaves the redirect
		// decision to the default handler.
		client.setRedirectHandler(new RedirectHandler() {
			private RedirectHandler mRedirectHandler = new DefaultRedirectHandler();

			@Override
			public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
				return mRedirectHandler.getLocationURI(response, context);
			}

			@Override
			public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
				// This key differs from the one bindHeaders writes, so the last status recorded
				// here and the final status appear side by side.
				result.put("*响应状态1*", String.valueOf(response.getStatusLine().getStatusCode()));
				result.putAll(bindHeaders(response));
				return mRedirectHandler.isRedirectRequested(response, context);
			}
		});

		try {
			HttpResponse response = client.execute(request);
			result.putAll(bindHeaders(response));
			result.put("响应内容", EntityUtils.toString(response.getEntity()));
		} catch (IOException e) {
			Log.e("HttpClientUtils", "HttpClientUtils: " + e.getLocalizedMessage());
		} finally {
			// Shutdown releases this per-call client's connections; the body has already been read
			// into a string.
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Does not follow redirects, so a 3xx response's own headers, such as Location, are returned.
	 * Only headers are collected; the body is never read.
	 */
	public static Map<String,String> executeGetWithUrlConnection(Context context,String url) {
      Map<String,String> hm =new HashMap<String, String>();
		try {

			URL uri = new URL(url);
			NetworkUtils.NetType netType = NetworkUtils.getNetType(context);
			HttpURLConnection conn =null;
			if (netType != null && netType.isWap()) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(netType.proxy, netType.port));
				conn = (HttpURLConnection) uri.openConnection(proxy);
			}else{
				conn = (HttpURLConnection) uri.openConnection();
			}

			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(false);
			conn.connect();

			Map<String, List<String>> map = conn.getHeaderFields();

			for(String key: map.keySet()) {
				// List.toString wraps each value, e.g. "[text/html]". HttpURLConnection reports
				// the status line under a null key, which HashMap accepts.
				hm.put(key, map.get(key).toString());
			}
			conn.disconnect();


		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hm;
	}

	/**
	 * 请求URL地址
	 * @param url HTTP地址
	 * @param params 请求参数,NameValuePair [name=?, value=?]
	 * @return  String 相应的HTML代码
	 */
	public static String executePostRequest(String url, List<NameValuePair> params) {
		// Returns the UTF-8 body only for status 200. Any other status gives "ERROR-" plus the
		// code, e.g. "ERROR-404", an IOException gives "ERROR-" plus its message, and an
		// IllegalStateException leaves "".
		HttpUriRequest request = buildRequest("POST", url, params);
		String result ="";
        try {

            Log.d("HttpClientUtils", String.format("Send POST Request: url[%s] params[%s]", url, params));
            HttpResponse resp = client.execute(request);
            if (resp.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(resp.getEntity(), "UTF-8");
            } else {
				result = "ERROR-"+resp.getStatusLine().getStatusCode();
            }
        } catch (IOException e) {
            result = "ERROR-"+e.getLocalizedMessage();
            Log.e("HttpClientUtils", "HttpClientUtils: " + e.getLocalizedMessage());
        } catch (IllegalStateException e) {
            Log.e("test", e.getLocalizedMessage());
        }
        return result;
	}

	/**
	 * Unlike the POST helper, this returns the body whatever the status code, so an error page
	 * comes back as ordinary text.
	 */
	public static String executeGetRequest(String url, List<NameValuePair> params) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpUriRequest request = buildRequest("GET", url, params);

		String result ="";
		try {
			HttpResponse response = client.execute(request);
			result = EntityUtils.toString(response.getEntity(),"UTF-8");
		} catch (IOException e) {
			result = "ERROR-"+e.getLocalizedMessage();
			Log.e("HttpClientUtils", "HttpClientUtils: " + e.getLocalizedMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * A header repeated in the response keeps only its last value. The status is added last, so it
	 * overrides any header of the same name.
	 */
	private static Map<String, String> bindHeaders(HttpResponse response) {
		Header[] header = response.getAllHeaders();
		Map<String, String> hm = new HashMap<String, String>();
		for (int i = 0; i < header.length; i++) {
			hm.put(header[i].getName(), header[i].getValue());
		}
		hm.put("*响应状态2*", String.valueOf(response.getStatusLine().getStatusCode()));
		return hm;
	}
}
