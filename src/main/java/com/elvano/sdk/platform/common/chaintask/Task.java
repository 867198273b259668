/*
 * Holds one HTTP call's method, URL, params, callback and loading text, and sends the call when
 * run, passing the parsed reply or the error to the callback. The reply class is read from the
 * subclass's type argument, so tasks are created as anonymous subclasses.
 */
package com.elvano.sdk.platform.common.chaintask;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

import java.lang.reflect.ParameterizedType;

public class Task<T extends BaseResponse> {
	private String url;
	private String mLoadingText;
	private RequestCallBack<T> callback;
	private RequestParams params;
	private HttpMethod method;

	public String getmLoadingText() {
		return mLoadingText;
	}

	public void setmLoadingText(String mLoadingText) {
		this.mLoadingText = mLoadingText;
	}

	public Task() {
	}

	public Task(HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callback) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	public void setCallback(RequestCallBack<T> callback) {
		this.callback = callback;
	}

	public void run() {
		try {
			YZHttp yz = new YZHttp();
            // ChainTask calls run from its AsyncTask's background thread, and the reply is parsed
            // into the class that getT finds.
            BaseResponse response = yz.sendSync(method, url, params, getT());

            if (response == null) {
				// A null reply reaches the callback as a failure with a null exception, so
				// onFailure must handle a null error.
				callback.onFailure(null, "");
				return;
			}
			
			((RequestCallBack) callback).onSuccess(response);
		} catch (HttpException e) {
			e.printStackTrace();
			callback.onFailure(e, "");
		}
	}

	// Resolves the response type from the generic superclass of an anonymous subclass
	private Class<T> getT() {
		// A Task created without a subclass has Object as its superclass, which is not a
		// ParameterizedType. This cast then throws ClassCastException, which run does not catch.
		Class<T> t = (Class<T>) ((ParameterizedType) this.getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
		return t;
	}
}
