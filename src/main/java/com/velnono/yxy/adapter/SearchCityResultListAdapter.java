/*
 * Lists city search results by putting each City's name into the single text view of its row
 * layout.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.City;

public class SearchCityResultListAdapter extends ListBaseAdapter<City> {

    private Context context;

    public SearchCityResultListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_city_result_list;
    }

    @Override
    public City getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        City bean = mDataList.get(position);
        TextView tv_city = holder.getView(R.id.tv_city);
        // Only the name is shown; callers get the City itself back through getItem(position).
        tv_city.setText(bean.getName());
    }

}
