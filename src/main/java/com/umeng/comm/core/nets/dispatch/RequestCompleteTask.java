package com.umeng.comm.core.nets.dispatch;

import com.pnf.dex2jar6;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

/**
 * 请求成功/失败的完成Task, 分发到UI线程去处理
 */
class RequestCompleteTask implements Runnable {

	/**
	 * Raw types, so the response's type is not checked against the request's type here.
	 */
	final Request request;

	final Response response;

	final RequestDispatcher dispatcher;

	/**
	 * This Runnable is for processing request finish task in UI thread.
	 * 
	 */
	RequestCompleteTask(RequestDispatcher dispatcher, Request request,
			Response response) {
		this.dispatcher = dispatcher;
		this.request = request;
		this.response = response;
	}

	@Override
	public void run() {
		dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
		// The response is passed on unchecked, so a null response reaches requestComplete as it
		// is.
		request.requestComplete(response);
	}

}
