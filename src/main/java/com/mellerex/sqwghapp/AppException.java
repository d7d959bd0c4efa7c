package com.mellerex.sqwghapp;

import android.content.Context;

import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 应用程序异常：网络、HTTP状态、IO及运行异常，由 ApiClient 抛出
 */
public class AppException extends Exception {

	public final static int TYPE_NETWORK = 1;
	public final static int TYPE_SOCKET = 2;
	public final static int TYPE_HTTP_CODE = 3;
	public final static int TYPE_HTTP_ERROR = 4;
	public final static int TYPE_IO = 5;
	public final static int TYPE_RUN = 6;

	private int type;
	private int code;

	private AppException(int type, int code, Exception e) {
		super(e == null ? null : e.getMessage(), e);
		this.type = type;
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	@Override
	public String getMessage() {
		switch (type) {
		case TYPE_HTTP_CODE:
			return "网络异常，错误码：" + code;
		case TYPE_HTTP_ERROR:
		case TYPE_NETWORK:
			return "网络异常，请检查网络连接!";
		case TYPE_SOCKET:
			return "网络连接超时，请稍后重试!";
		case TYPE_IO:
			return "文件读写异常!";
		default:
			return "应用程序运行时异常!";
		}
	}

	public void makeToast(Context ctx) {
		ToastUtils.showToast(ctx, getMessage());
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	public static AppException io(Exception e) {
		if (e instanceof java.net.UnknownHostException || e instanceof java.net.ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		}
		if (e instanceof java.net.SocketTimeoutException) {
			return socket(e);
		}
		return new AppException(TYPE_IO, 0, e);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}
}
