package com.mellerex.sqwghapp.https;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.utils.AESBASE64Util;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 访问服务端的HTTP客户端（commons-httpclient）：表单/多部分POST、文件下载、网络图片
 */
public class ApiClient {

	public static final String UTF_8 = "UTF-8";
	private static final String MULTIPART = "Multipart";

	public static int TIMEOUT_CONNECTION = 20 * 1000;
	public static int TIMEOUT_CONNECTION_LONG = 60 * 1000;
	public static int TIMEOUT_SOCKET = 20 * 1000;
	public static int TIMEOUT_SOCKET_LONG = 60 * 1000;

	private static HttpClient getHttpClient(boolean isLong) {
		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		httpClient.getParams().setContentCharset(UTF_8);
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(isLong ? TIMEOUT_CONNECTION_LONG : TIMEOUT_CONNECTION);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(isLong ? TIMEOUT_SOCKET_LONG : TIMEOUT_SOCKET);
		return httpClient;
	}

	private static PostMethod getHttpPost(String url, Map<String, Object> params, Map<String, File> files, String type)
			throws IOException {
		PostMethod httpPost = new PostMethod(url);
		httpPost.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, TIMEOUT_SOCKET);
		if (MULTIPART.equals(type) || (files != null && !files.isEmpty())) {
			List<Part> parts = new ArrayList<Part>();
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					parts.add(new StringPart(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()), UTF_8));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					parts.add(new CustomFilePart(e.getKey(), e.getValue()));
				}
			}
			httpPost.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), httpPost.getParams()));
		} else if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				httpPost.addParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
			}
		}
		return httpPost;
	}

	private static GetMethod getHttpGet(String url) throws AppException {
		try {
			return new GetMethod(url);
		} catch (RuntimeException e) {
			throw AppException.network(e);
		}
	}

	/** 执行请求，返回响应内容；失败抛出 AppException */
	private static byte[] execute(HttpMethod method, boolean isLong) throws AppException {
		try {
			int statusCode = getHttpClient(isLong).executeMethod(method);
			if (statusCode != HttpStatus.SC_OK) {
				throw AppException.http(statusCode);
			}
			InputStream in = method.getResponseBodyAsStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
			return out.toByteArray();
		} catch (HttpException e) {
			throw AppException.http(e);
		} catch (IOException e) {
			throw AppException.io(e);
		} catch (RuntimeException e) {
			throw AppException.network(e);
		} finally {
			method.releaseConnection();
		}
	}

	private static String post(String url, Map<String, Object> params, Map<String, File> files, String type, boolean isLong)
			throws AppException {
		PostMethod httpPost;
		try {
			httpPost = getHttpPost(url, params, files, type);
		} catch (IOException e) {
			throw AppException.io(e);
		} catch (RuntimeException e) {
			throw AppException.network(e);
		}
		try {
			return new String(execute(httpPost, isLong), UTF_8);
		} catch (java.io.UnsupportedEncodingException e) {
			throw AppException.run(e);
		}
	}

	/** POST请求，返回原始响应内容 */
	public static String http_post(String url, Map<String, Object> params, Map<String, File> files, String type)
			throws AppException {
		return post(url, params, files, type, false);
	}

	/** 数据量较大的POST请求（长超时） */
	public static String http_post_stream(String url, Map<String, Object> params, Map<String, File> files, String type)
			throws AppException {
		return post(url, params, files, type, true);
	}

	/** POST请求，响应为AES密文时返回解密后的内容，否则原样返回 */
	public static String http_post_whitKey(String url, Map<String, Object> params, Map<String, File> files, String type)
			throws AppException {
		String body = post(url, params, files, type, false);
		String text = body.trim();
		if (text.length() == 0 || text.startsWith("{") || text.startsWith("[")) {
			return body;
		}
		try {
			Object result = AESBASE64Util.deCrypt(text);
			return result == null ? body : result.toString();
		} catch (Exception e) {
			return body;
		}
	}

	/** 下载文件，保存为 folderPath + 文件名 */
	public static boolean http_getFile(String url, String folderPath) throws AppException {
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.indexOf('?') >= 0) {
			name = name.substring(0, name.indexOf('?'));
		}
		File file = folderPath == null || folderPath.length() == 0 ? new File(name) : new File(folderPath, name);
		byte[] data = execute(getHttpGet(url), true);
		OutputStream out = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			throw AppException.io(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 获取网络图片 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		byte[] data = execute(getHttpGet(url), false);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
