package com.alibaba.icbu.iwb.strengthen.runtime.exception;

// 解压包异常
public class UnZipException extends RuntimeException {
}
