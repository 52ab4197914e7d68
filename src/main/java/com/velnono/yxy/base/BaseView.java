/*
 * Contract a screen implements to toggle its loading indicator and to receive its presenter of
 * type T.
 */
package com.velnono.yxy.base;

import io.reactivex.annotations.NonNull;

public interface BaseView<T> {

    void showLoadingView(boolean show);

    void setPresenter(@NonNull T presenter);
}
