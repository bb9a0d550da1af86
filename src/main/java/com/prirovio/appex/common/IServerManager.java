package com.prirovio.appex.common;

/**
 * Lifecycle of one server, which callers drive through start, restart and stop.
 */
public interface IServerManager {
	/**
	 * start server
	 */
	void start();
	/**
	 * restart server 
	 */
	void restart();
	/**
	 * stop server
	 */
	void stop();
}
