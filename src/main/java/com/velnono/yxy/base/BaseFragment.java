/*
 * Fragment base holding one reusable short toast built from the host activity, so a later message
 * replaces the text on screen.
 */
package com.velnono.yxy.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    public Toast toast = null;

    /**
     * 显示短Toast提示页面
     *
     * @param msg 要显示的String类型信息
     */
    public void showToast(String msg) {
        // Created on first use. Later calls only swap the text and keep the original short
        // duration.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

}
