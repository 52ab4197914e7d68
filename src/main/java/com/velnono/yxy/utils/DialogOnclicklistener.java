/*
 * Single-method, no-argument callback interface invoked through click().
 */
package com.velnono.yxy.utils;

public interface DialogOnclicklistener {
   void click();
}
