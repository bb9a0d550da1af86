package com.alibaba.icbu.iwb.extension.container.h5;

/**
 * SSL错误处理的接口。
 */
public interface SSLErrorHandler
{
  /**
   * 继续访问，忽略报错
   */
  void proceed();

  /**
   * 取消访问
   */
  void cancel();
}
