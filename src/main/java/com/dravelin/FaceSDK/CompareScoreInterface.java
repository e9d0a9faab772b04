/*
 * Contract for any object that exposes an ordered array of float scores.
 */
package com.dravelin.FaceSDK;

/**
 * 图片池排序用的比较分数,数组各项依次比较
 */
public interface CompareScoreInterface {
	float[] getCompareScore();
}
