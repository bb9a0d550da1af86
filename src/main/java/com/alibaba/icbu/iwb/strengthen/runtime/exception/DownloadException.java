package com.alibaba.icbu.iwb.strengthen.runtime.exception;

// 下载异常
public class DownloadException extends RuntimeException {
}
