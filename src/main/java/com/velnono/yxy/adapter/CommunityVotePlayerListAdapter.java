/*
 * Binds vote contestant entries to rows of item_vote_player_list through ListBaseAdapter, which
 * keeps the entries in mDataList and calls onBindItemHolder for each row. Each bind loads the
 * avatar with Glide and fills the vote count, name, number and description.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.new_model.VotePlayerListBean;
import com.velnono.yxy.repertory.CommunityRepertory;

public class CommunityVotePlayerListAdapter extends ListBaseAdapter<VotePlayerListBean.DataBean> {
    private CommunityRepertory repertory;
    private Context context;

    public CommunityVotePlayerListAdapter(Context context) {
        super(context);
        this.context = context;
        repertory = new CommunityRepertory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vote_player_list;
    }

    @Override
    public VotePlayerListBean.DataBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The entry is read straight from mDataList, so position must lie within the list the base
        // adapter holds.
        final VotePlayerListBean.DataBean bean=mDataList.get(position);
        ImageView iv_cover=holder.getView(R.id.iv_cover);
        TextView tv_vote_num=holder.getView(R.id.tv_vote_num);
        TextView tv_name=holder.getView(R.id.tv_name);
        TextView tv_no=holder.getView(R.id.tv_no);
        TextView tv_desc=holder.getView(R.id.tv_desc);
        // asBitmap decodes the avatar as a still bitmap; the placeholder shows until it loads.
        Glide.with(context).load(bean.getAvatar()).asBitmap()
                .placeholder(R.drawable.img_placeholder).into(iv_cover);

        // The count gets 票 appended, so a vote of 12 shows as 12票; the brief below gets 特长: in
        // front.
        tv_vote_num.setText(bean.getVote()+"票");
        tv_name.setText(bean.getContestant_name());
        tv_no.setText(bean.getNumber());
        tv_desc.setText("特长:"+bean.getBrief());
    }

}
