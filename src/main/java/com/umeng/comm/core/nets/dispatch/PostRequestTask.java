package com.umeng.comm.core.nets.dispatch;

import com.umeng.comm.core.nets.Request;

/**
 * 在UI线程发出请求的Task: 由RequestDispatcher.postRequest投递到主线程, 再交给dispatcher异步执行
 */
class PostRequestTask implements Runnable {

	final Request request;

	final RequestDispatcher dispatcher;

	PostRequestTask(RequestDispatcher dispatcher, Request request) {
		this.dispatcher = dispatcher;
		this.request = request;
	}

	@Override
	public void run() {
		dispatcher.performAsync(request);
	}

}
