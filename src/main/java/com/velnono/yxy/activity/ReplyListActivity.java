/*
 * Shows one community comment as a header and pages through its replies below it, and lets the
 * user like or unlike that comment or post a new reply. The comment arrives as a serialized
 * CommunityCommentListBean under the intent extra "data", and its id keys every CommunityRepertory
 * call. The page counter is shared by refresh, load-more and posting. Refresh and a successful
 * post reset it to 1 and clear the adapter before getReplyList fetches, and each successful fetch
 * advances it. Like results update both the header views and the bean, so the next tap on the like
 * icon picks the opposite call.
 */
package com.velnono.yxy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.ReplyListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.CommunityCommentListBean;
import com.velnono.yxy.bean.new_model.ReplyListBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.velnono.yxy.widget.KeyBoardDialog;

import java.net.URLDecoder;
import java.util.ArrayList;

public class ReplyListActivity extends BaseActivity {
    /**
     * Holds only the reply rows; the header with the comment and the load-more footer are attached
     * to the wrapping mLRecyclerViewAdapter instead.
     */
    private ReplyListAdapter adapter;
    private TextView tv_reply_content, btn_send;
    private CommunityRepertory repertory;
    private CommunityCommentListBean bean;
    /**
     * Next page to request. A fetch that fails while this is still 1 means no page has loaded yet,
     * which selects the empty state in the footer.
     */
    private int page = 1;
    private RecycleView rv;
    /**
     * One footer serves both the empty state and the load-more state. It is hidden after each
     * successful fetch and shown on any fetch error.
     */
    private View footer;
    private LinearLayout ll_empty;
    private LinearLayout ll_load_more;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_reply_list);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("全部回复");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplyListActivity.this.finish();
            }
        });
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        btn_send = (TextView) findViewById(R.id.btn_send);
        tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);
        repertory = new CommunityRepertory();
        // Every later step reads this bean without a null check, so the activity must be started
        // with the "data" extra set.
        bean = (CommunityCommentListBean) getIntent().getSerializableExtra("data");
        rv = (RecycleView) findViewById(R.id.rv);
        adapter = new ReplyListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        View header = View.inflate(ReplyListActivity.this, R.layout.header_reply_list, null);
        ImageView iv_head = (ImageView) header.findViewById(R.id.iv_head);
        final TextView tv_like_count = (TextView) header.findViewById(R.id.tv_like_count);
        TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        TextView tv_time = (TextView) header.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) header.findViewById(R.id.tv_content);
        Glide.with(this).load(bean.getAvatar())
                .placeholder(R.drawable.head_placeholder)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(ReplyListActivity.this)})
                .into(iv_head);
        // A one-element list lets the avatar open in the image pager at index 0.
        final ArrayList<String> headList = new ArrayList<>();
        headList.add(bean.getAvatar());
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(0, headList);
            }
        });
        tv_name.setText(bean.getNickname());
        tv_time.setText(bean.getCreated_at());
        try {
            // The content is stored form-encoded and decoded as UTF-8, so "a%20b" shows as "a b".
            // If decoding throws, the stack trace is printed and the content view is left empty.
            tv_content.setText(URLDecoder.decode(bean.getContent(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Appending "" passes a String to setText, because setText(int) would treat the count as a
        // resource id.
        tv_like_count.setText(bean.getLiked() + "");
        // Only an is_liked value of 1 counts as liked; any other value shows the plain icon and
        // grey count.
        if (bean.getIs_liked() == 1) {
            iv_zan.setImageResource(R.drawable.like_select);
            tv_like_count.setTextColor(getResources().getColor(R.color.mainColor));
        } else {
            iv_zan.setImageResource(R.drawable.icon_like);
            tv_like_count.setTextColor(getResources().getColor(R.color.rgb333333));
        }
        iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like handlers rewrite is_liked on this same bean after a successful call, so
                // repeated taps alternate between liking and unliking.
                if (bean.getIs_liked() == 1) {
                    unCommentLike(bean.getId() + "", iv_zan, tv_like_count, bean);
                } else {
                    doCommentLike(bean.getId() + "", iv_zan, tv_like_count, bean);
                }
            }
        });
        mLRecyclerViewAdapter.addHeaderView(header);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page and clearing the adapter before fetching stops the refreshed
                // first page from being appended after old rows.
                page = 1;
                adapter.clear();
                getReplyList(bean);
            }
        });
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getReplyList(bean);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.refresh();
        footer = View.inflate(this, R.layout.footer_load_more, null);
        ll_empty = (LinearLayout) footer.findViewById(R.id.ll_empty);
        ll_load_more = (LinearLayout) footer.findViewById(R.id.ll_load_more);
        mLRecyclerViewAdapter.addFooterView(footer);
        // The footer stays hidden until a fetch fails.
        footer.setVisibility(View.GONE);
        tv_reply_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the uid is "-1", the user is sent to LoginActivity instead of getting the
                // input dialog.
                if (!YxyApp.getUid().equals("-1")) {
                    mKeyMapDialog = new KeyBoardDialog(ReplyListActivity.this, "写评论...", "发送", new KeyBoardDialog.SendBackListener() {
                        @Override
                        public void sendBack(String inputText, final EditText et_input) {
                            // The text is read from the EditText and trimmed, so surrounding
                            // spaces are never sent.
                            doReply(et_input.getText().toString().trim(), et_input, mKeyMapDialog);
                        }
                    });
                    mKeyMapDialog.show(getSupportFragmentManager(), "comment");
                } else {
                    startActivity(new Intent(ReplyListActivity.this, LoginActivity.class));
                }
            }
        });
    }
    /**
     * mKeyMapDialog is reassigned on each tap of the reply box, and the send callback reads this
     * field, so it always acts on the dialog shown last.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ImageView iv_zan;
    private KeyBoardDialog mKeyMapDialog;

    private void getReplyList(CommunityCommentListBean bean) {
        repertory.getReplyList(bean.getId() + "", page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<ReplyListBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<ReplyListBean>> arrayListBaseResponse) {
                        // The page advances only after a successful fetch, so a failed load-more
                        // retries the same page.
                        page++;
                        footer.setVisibility(View.GONE);
                        adapter.addAll(arrayListBaseResponse.getData());
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        rv.refreshComplete(0);
                    }

                    @Override
                    public void onError(Throwable t) {
                        footer.setVisibility(View.VISIBLE);
                        rv.refreshComplete(0);
                        // For example, if the first fetch fails, page is still 1 and the footer
                        // shows the empty view. If the fetch for page 3 fails, the footer shows
                        // the load-more view under the rows already loaded.
                        if (page <= 1) {
                            ll_empty.setVisibility(View.VISIBLE);
                            ll_load_more.setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            ll_load_more.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void doReply(String content, final EditText et_input, final KeyBoardDialog mKeyMapDialog) {
        repertory.doReply(bean.getId() + "", null, content)
                .subscribe(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // a successful request without data is reported as NoDataReturnException
                        if (t instanceof NoDataReturnException) {
                            // After a reply is posted, the list is reloaded from page 1 so the new
                            // reply appears, and the input is cleared for the next one.
                            page = 1;
                            et_input.setText("");
                            ToastUtils.showShortToast("评论成功");
                            adapter.clear();
                            getReplyList(bean);
                        } else {
                            ToastUtils.showShortToast(t.getMessage());
                        }

                        // The keyboard is hidden and the dialog dismissed whether or not the post
                        // succeeded.
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ReplyListActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        mKeyMapDialog.dismiss();
                    }
                });
    }

    private void doCommentLike(String comment_id, final ImageView iv_zan, final TextView tv_zan_count, final CommunityCommentListBean bean) {
        repertory.doCommentLike(comment_id)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {

                            ToastUtils.showShortToast("点赞成功");
                            iv_zan.setImageResource(R.drawable.like_select);
                            // The new count comes from the text on screen rather than from the
                            // bean, so "5" becomes "6".
                            tv_zan_count.setText((Integer.parseInt(tv_zan_count.getText().toString()) + 1) + "");
                            tv_zan_count.setTextColor(getResources().getColor(R.color.mainColor));

                            // The bean's liked count is read back from the updated text, keeping
                            // the bean in step with what is shown.
                            bean.setLiked(Integer.parseInt(tv_zan_count.getText().toString()));
                            bean.setIs_liked(1);
                        } else {
                            ToastUtils.showShortToast("点赞失败");
                        }
                    }
                });
    }

    private void unCommentLike(String comment_id, final ImageView iv_zan, final TextView tv_zan_count, final CommunityCommentListBean bean) {
        repertory.unCommentLike(comment_id)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {

                            ToastUtils.showShortToast("取消点赞成功");
                            iv_zan.setImageResource(R.drawable.icon_like);
                            // The count is mirrored from the displayed text, so "6" becomes "5".
                            tv_zan_count.setText((Integer.parseInt(tv_zan_count.getText().toString()) - 1) + "");
                            tv_zan_count.setTextColor(getResources().getColor(R.color.rgb333333));

                            bean.setLiked(Integer.parseInt(tv_zan_count.getText().toString()));
                            bean.setIs_liked(0);
                        } else {
                            ToastUtils.showShortToast("取消点赞失败");
                        }
                    }
                });
    }

    /**
     * Opens ImagePagerActivity with the URL list under "image_urls" and the starting position
     * under "image_index".
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
}
