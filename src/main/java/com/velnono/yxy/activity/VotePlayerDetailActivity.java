/*
 * Shows one contestant in a vote and lets the user vote for them or share their page. The
 * contestant id comes from a serialized "data" extra when opened from a list, or from the "id"
 * query parameter of the launching URI otherwise. getVotePlayerDetail fetches the details and
 * fills the page: avatar, name, number, vote counts, rank, description, and either a picture
 * gallery or a video cover. It also attaches the vote and share handlers, because both need the
 * fetched record. A vote goes through a confirmation dialog to doVote. On success, doVote adds one
 * to the shown counts and locks the button.
 */
package com.velnono.yxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.schoolmain.BigImageActivity;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.VotePlayerDetailBean;
import com.velnono.yxy.bean.new_model.VotePlayerListBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.CustomDialog;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.WeChatShareUtil;
import com.velnono.yxy.utils.glide.GlideRoundTransform;

public class VotePlayerDetailActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_no;
    private TextView tv_vote_num_total;
    private TextView tv_vote_num;
    private TextView tv_rank;
    private TextView tv_desc;
    private TextView tv_work_name;
    private Button btn_vote;
    private LinearLayout ll_container;
    private CommunityRepertory repertory;
    /**
     * List item passed in by the caller. Null when the page is opened from a URI. Only used for
     * the id and the expiry flag.
     */
    private VotePlayerListBean.DataBean data;
    private ImageView iv_share;
    private CustomDialog.Builder builder;
    /**
     * The confirmation dialog currently open. It is kept in a field so its own button listeners
     * can dismiss it.
     */
    private CustomDialog mDialog;
    /**
     * Contestant id as a String, from the extra or the URI, passed to the detail request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_player_detail);

        repertory = new CommunityRepertory();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_vote_num_total = (TextView) findViewById(R.id.tv_vote_num_total);
        tv_vote_num = (TextView) findViewById(R.id.tv_vote_num);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_work_name = (TextView) findViewById(R.id.tv_work_name);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        btn_vote = (Button) findViewById(R.id.btn_vote);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        // The "data" extra is absent when the page is opened from a link.
        data = (VotePlayerListBean.DataBean) getIntent().getSerializableExtra("data");
        // `+ ""` turns the numeric id into a String. With no extra, id stays null and the URI
        // branch below fills it in.
        id = data != null ? data.getId() + "" : null;

        // An is_expire of 1 disables voting straight away. This check only runs when the extra is
        // present, so the URI path does not apply it here.
        if (data != null && data.getIs_expire() == 1) {
            btn_vote.setText("已结束");
            btn_vote.setBackgroundResource(R.drawable.bg_login_gray);
            btn_vote.setEnabled(false);
        }

        if (id != null) {
            getVotePlayerDetail(id);
        } else {
            Intent intent = getIntent();
            // The launching Intent must carry a data URI in this case. For example, a URI whose
            // query is "id=42" gives id "42".
            id = intent.getData().getQueryParameter("id");
            getVotePlayerDetail(id);
        }

    }

    /**
     * Fills the page from one server record. The handler keeps the record as a final local so that
     * the vote, share and media click listeners it creates can still read it later. Media views
     * are added to ll_container without clearing it first. This method is only called once, from
     * onCreate.
     */
    private void getVotePlayerDetail(final String vote_id) {
        repertory.getVotePlayerDetail(vote_id)
                .subscribeWith(new BaseAcSubsriber<VotePlayerDetailBean>() {
                    @Override
                    public void onNext(final VotePlayerDetailBean votePlayerDetailBean) {
                        Glide.with(VotePlayerDetailActivity.this).load(votePlayerDetailBean.getAvatar())
                                .asBitmap()
                                .transform(new GlideRoundTransform(VotePlayerDetailActivity.this))
                                .placeholder(R.drawable.head_placeholder)
                                .into(iv_head);
                        tv_name.setText(votePlayerDetailBean.getContestant_name());
                        tv_no.setText(votePlayerDetailBean.getNumber() + "");
                        // Both vote-count views start with the same value. doVote later adds one
                        // to each separately, based on the text each one currently shows.
                        tv_vote_num_total.setText(votePlayerDetailBean.getVote() + "");
                        tv_vote_num.setText(votePlayerDetailBean.getVote() + "");
                        tv_rank.setText(votePlayerDetailBean.getRank() + "");
                        tv_desc.setText("特长:" + votePlayerDetailBean.getBrief());
                        tv_work_name.setText("作品:" + votePlayerDetailBean.getWorks_name());

                        // Only works_type 0 builds the gallery. Every other value is handled as a
                        // video in the else branch.
                        if (votePlayerDetailBean.getWorks_type() == 0) {// 0：图片
                            for (int i = 0; i < votePlayerDetailBean.getPictures().size(); i++) {
                                // One inflated item per picture URL, in list order. Each item
                                // opens its own URL in BigImageActivity as a remote image
                                // ("isLocal" false).
                                View view = View.inflate(VotePlayerDetailActivity.this, R.layout.item_img_vote_player_work, null);
                                ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
                                final String imgUrl = votePlayerDetailBean.getPictures().get(i);
                                Glide.with(VotePlayerDetailActivity.this).load(imgUrl)
                                        .asBitmap()
                                        .placeholder(R.drawable.img_placeholder)
                                        .error(R.drawable.img_placeholder)
                                        .into(iv_img);

                                iv_img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(VotePlayerDetailActivity.this, BigImageActivity.class)
                                                .putExtra("isLocal", false)
                                                .putExtra("uri", imgUrl)
                                        );
                                    }
                                });

                                ll_container.addView(view);
                            }
                        } else {//1：视频

                            View view = View.inflate(VotePlayerDetailActivity.this, R.layout.item_video_vote_player_work, null);
                            RelativeLayout rl_landscape = (RelativeLayout) view.findViewById(R.id.rl_landscape);
                            RelativeLayout rl_portrait = (RelativeLayout) view.findViewById(R.id.rl_portrait);
                            ImageView iv_thumbnail_landscape = (ImageView) view.findViewById(R.id.iv_thumbnail_landscape);
                            ImageView iv_thumbnail_portrait = (ImageView) view.findViewById(R.id.iv_thumbnail_portrait);

                            // A video whose width is at least its height uses the landscape frame,
                            // so a square 720x720 video counts as landscape. The other frame is
                            // hidden, and only the visible one can receive taps.
                            if (votePlayerDetailBean.getVideo().getWidth() >= votePlayerDetailBean.getVideo().getHeight()) {//横的
                                rl_landscape.setVisibility(View.VISIBLE);
                                rl_portrait.setVisibility(View.GONE);

                                Glide.with(VotePlayerDetailActivity.this).load(votePlayerDetailBean.getVideo().getCover_url())
                                        .asBitmap()
                                        .placeholder(R.drawable.img_placeholder)
                                        .error(R.drawable.img_placeholder)
                                        .into(iv_thumbnail_landscape);
                            } else {
                                rl_portrait.setVisibility(View.VISIBLE);
                                rl_landscape.setVisibility(View.GONE);

                                Glide.with(VotePlayerDetailActivity.this).load(votePlayerDetailBean.getVideo().getCover_url())
                                        .asBitmap()
                                        .placeholder(R.drawable.img_placeholder)
                                        .error(R.drawable.img_placeholder)
                                        .into(iv_thumbnail_portrait);
                            }

                            rl_landscape.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(VotePlayerDetailActivity.this, VideoPlayActivity.class);
                                    intent.putExtra("videoUrl", votePlayerDetailBean.getVideo().getPlay_url());
                                    // The cover is sent under the key "ImgUrl", with that exact
                                    // capitalisation. The receiving screen must read the same key.
                                    intent.putExtra("ImgUrl", votePlayerDetailBean.getVideo().getCover_url());
                                    startActivity(intent);
                                }
                            });

                            rl_portrait.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(VotePlayerDetailActivity.this, VideoPlayActivity.class);
                                    intent.putExtra("videoUrl", votePlayerDetailBean.getVideo().getPlay_url());
                                    intent.putExtra("ImgUrl", votePlayerDetailBean.getVideo().getCover_url());
                                    startActivity(intent);
                                }
                            });


                            ll_container.addView(view);
                        }

                        // This code attaches the vote handler only once the details have loaded,
                        // so a tap before the response arrives does nothing. A uid of "-1" sends
                        // the user to login instead of voting. The confirmation text includes the
                        // contestant's number and name.
                        btn_vote.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!YxyApp.getUid().equals("-1")) {
                                    showDialog("确定投票给" + votePlayerDetailBean.getNumber() + "号" + votePlayerDetailBean.getContestant_name() + "吗？", votePlayerDetailBean.getId() + "");
                                } else {

                                    startActivity(new Intent(VotePlayerDetailActivity.this, LoginActivity.class));

                                }

                            }
                        });
                        
                        iv_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!YxyApp.getUid().equals("-1")) {
                                    // Share content is built from the fetched record: name and
                                    // number as the title, work name as the description, avatar as
                                    // the image, and a web page address that ends in the record
                                    // id. Users who are not logged in are sent to login first.
                                    String title = "姓名：" + votePlayerDetailBean.getContestant_name() + ",编号:" + votePlayerDetailBean.getNumber();
                                    String desc = "作品:" + votePlayerDetailBean.getWorks_name();
                                    String img = votePlayerDetailBean.getAvatar();
                                    String webpageUrl = "http://h5.vote.example/#/vote_xq?vote_id=" + votePlayerDetailBean.getId();
                                    WeChatShareUtil.share(title, desc, img, webpageUrl, "", VotePlayerDetailActivity.this);
                                } else {

                                    startActivity(new Intent(VotePlayerDetailActivity.this, LoginActivity.class));

                                }

                            }
                        });
                    }
                });
    }

    /**
     * The server's NoDataReturnException is the success signal here too. The shown counts are
     * updated on the page without fetching the record again.
     */
    private void doVote(String vote_id) {

        repertory.doVote(vote_id)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            // Reads back the number the view already shows and adds one, so "57"
                            // becomes "58". This relies on the view still holding the integer text
                            // written by getVotePlayerDetail.
                            tv_vote_num_total.setText((Integer.parseInt(tv_vote_num_total.getText().toString()) + 1) + "");
                            tv_vote_num.setText((Integer.parseInt(tv_vote_num.getText().toString()) + 1) + "");
                            btn_vote.setText("已投票");
                            btn_vote.setBackgroundResource(R.drawable.bg_login_gray);
                            // After a successful vote the button is locked, so a second vote
                            // cannot be sent from this page. Any other error only shows its
                            // message and leaves the button enabled for another try.
                            btn_vote.setEnabled(false);
                        } else {
                            ToastUtils.showShortToast(t.getMessage());
                        }
                    }
                });
    }

    /**
     * Builds a new two-button dialog on every call and stores it in mDialog before it is shown, so
     * the listeners can dismiss it. Confirm dismisses the dialog and then calls doVote with the
     * given id. Cancel only dismisses it.
     */
    private void showDialog(String title, final String id) {
        builder = new CustomDialog.Builder(this);
        mDialog = builder.setMessage(title).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                doVote(id);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }).createTwoButtonDialog();
        mDialog.show();
    }

}
