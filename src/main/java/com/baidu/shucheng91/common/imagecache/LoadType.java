/*
 * Data kinds that DataLoader uses to pick cache freshness windows and decoding.
 */
package com.baidu.shucheng91.common.imagecache;

/**
 * 数据类型
 */
public enum LoadType {
	QT,
	ACT,
	DOM
}
