/*
 * Inflates a static page with a fixed title; it wires the back button to finish the host activity
 * but then hides that button.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseFragment;

public class DynamicFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_dynamic, null);
        // Below SDK 21 the view_status view is hidden, so the layout is shown without it on those
        // versions.
        if (Build.VERSION.SDK_INT < 21) {
            view.findViewById(R.id.view_status).setVisibility(View.GONE);
        }

        RelativeLayout rv_back = (RelativeLayout) view.findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.rv_back).setVisibility(View.GONE);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("我的动态");
        return view;
    }
}
