package com.calnelor.htool.spring.service;

import com.calnelor.htool.common.extension.SPI;

import java.util.concurrent.TimeUnit;

/**
 * 
 * 	cache 存储服务；由使用方实现，作为spring bean 或 ServiceLoader 注册
 * 
 */
@SPI
public interface ICacheService {

	/**
	 * 	读取缓存，没有时返回null
	 */
	public String get(String key);

	/**
	 * 	写入缓存，不过期
	 */
	public void set(String key, String value);

	/**
	 * 	写入缓存，expire 个 timeUnit 后过期
	 */
	public void set(String key, String value, int expire, TimeUnit timeUnit);
}
