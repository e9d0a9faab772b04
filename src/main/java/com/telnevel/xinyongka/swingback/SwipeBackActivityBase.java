package com.telnevel.xinyongka.swingback;

/**
 * 滑动基础
 * 
 */
public interface SwipeBackActivityBase {

	/**
	 * 返回滑动容器
	 */
	SwipeBackLayout getSwipeBackLayout();

	/**
	 * 设置能否滑动
	 * 
	 * @param enable
	 */
	void setSwipeBackEnable(boolean enable);

	/**
	 * 滑动回收
	 */
	void scrollToFinishActivity();

}
