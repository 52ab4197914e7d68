/*
 * Declares a single-method callback taking two strings; implementers supply all behavior.
 */
package com.hyphenate.easeui.ui;

/**
 * 跳转一个Intent的方法
 */
public interface ForIntent {
    void skip(String string,String name);
}
