/*
 * Lifecycle contract a presenter implements so its view can forward destroy, pause and resume to
 * it.
 */
package com.velnono.yxy.base;

public interface BasePresenter {

    void onDestroy();

    void onPause();

    void onResume();
}
