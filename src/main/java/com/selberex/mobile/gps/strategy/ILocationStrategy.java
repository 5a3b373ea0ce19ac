/*
 * Three lifecycle calls every location strategy implements: start, stop and clean.
 */
package com.selberex.mobile.gps.strategy;

/**
 * 定位策略
 */
public interface ILocationStrategy {

	void start();

	void stop();

	void clean();
}
