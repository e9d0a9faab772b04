/*
 * Callback a FlashView calls with the position of the item that was clicked.
 */
package com.telnevel.xinyongka.listener;

/**
 * FlashView点击监听
 */
public interface FlashViewListener {
     void onClick(int position);
}
