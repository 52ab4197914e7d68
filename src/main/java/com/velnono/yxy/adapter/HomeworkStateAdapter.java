/*
 * Multi-type adapter for homework states that registers two row layouts at construction and keeps
 * its host as a TStateActivity.
 */
package com.velnono.yxy.adapter;

import android.content.Context;

import com.velnono.yxy.R;
import com.velnono.yxy.activity.schoolmain.TStateActivity;
import com.velnono.yxy.adapter.base.BaseMultiAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.HomworkState;

public class HomeworkStateAdapter extends BaseMultiAdapter<HomworkState> {

    private TStateActivity activity;

    public HomeworkStateAdapter(Context context) {
        super(context);
        // The context must be a TStateActivity, otherwise this cast throws ClassCastException.
        activity = (TStateActivity) context;
        // Type key 2 is tied to item_homework_state and key 1 to item_homework_radiobutton.
        addItemType(2, R.layout.item_homework_state);
        addItemType(1, R.layout.item_homework_radiobutton);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        HomworkState bean = getDataList().get(position);
    }

    @Override
    public HomworkState getItem(int position) {
        return mDataList.get(position);
    }

    private void bindOneItem(SuperViewHolder holder, HomworkState bean) {
    }
}
