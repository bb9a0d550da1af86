/*
 * Shared string keys that name configuration settings for logging, exec and raw-socket permission,
 * queue size, and FPS or attribute display.
 */
package com.prirovio.appex.common;

public interface Keys {
	 String KEY_LOG_LEVEL = "log_level";
	 String KEY_LOG_LEVEL_NUM = "log_level_num";
	 String KEY_ALLOW_REMOTE_LOG = "allow_remote_log";
	 String KEY_ALLOW_EXEC = "allow_exec";
	 String KEY_RAW_SOCKET = "raw_socket";
	 String KEY_QUEUE_SIZE = "queue_size";
	 String KEY_SHOW_FPS = "show_fps";
	 String KEY_SHOW_ALL_ATTRS = "show_all_attrs";
}
