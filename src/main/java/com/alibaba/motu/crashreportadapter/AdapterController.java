package com.alibaba.motu.crashreportadapter;

/**
 * 数据分发配置的提供者，由使用方注册到 {@link AdapterConfig}。
 * controllerConfig 返回 "b0^10&b1^1000" 格式的配置字符串，没有配置时返回 null。
 */
public interface AdapterController {
    String controllerConfig();
}
