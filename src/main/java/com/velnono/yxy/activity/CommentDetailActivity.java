/*
 * Fills the screen from the intent bean in a fixed order. The school header is always shown. The
 * reviewer block, picture grid and follow-up block appear only when the review text is non-null.
 * Then getSchoolCommentDetail requests the same review by id and overwrites the displayed fields.
 * Liking goes through doLike with the same id, and a tap in either picture grid opens
 * ImagePagerActivity through imageBrower.
 */
package com.velnono.yxy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.NineGridAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.SchoolCommentDetailBean;
import com.velnono.yxy.bean.SchoolCommentListBean2;
import com.velnono.yxy.repertory.SchoolRepertory;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.velnono.yxy.widget.NoScrollGridView;

import java.util.ArrayList;

/**
 * Shows one school review, with its images and any follow-up, from the "bean" extra; its detail
 * (User/see_comment_school) then fills the text and the like count.
 */
public class CommentDetailActivity extends BaseActivity {


    private LinearLayout ll_zan_area;
    private TextView tv_zan_count;
    /**
     * Review passed as the serializable extra "bean"; onCreate uses it at once, so it must be
     * present.
     */
    private SchoolCommentListBean2.DataBean bean;
    private ImageView iv_zan;
    private TextView tv_desc_add;
    private TextView tv_school_count;
    private LinearLayout ll_comment_add;
    private TextView tv_add_time;
    private NoScrollGridView gv_img_add;
    private ImageView iv_school_head;
    private TextView tv_name;
    private TextView tv_school_name;
    private TextView tv_desc;
    private TextView tv_time;
    private ImageView iv_head;
    private int page = 1;
    private NoScrollGridView gv_img;
    private RelativeLayout rl_user;

    private UserRepertory repertory;
    /**
     * The review id as text; it keys the detail request, while the like request builds the same
     * value from bean.getId().
     */
    private String sid;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);

        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("评论详情");
        RelativeLayout rv_back = findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new UserRepertory();
        bean = (SchoolCommentListBean2.DataBean) getIntent().getSerializableExtra("bean");
        sid = bean.getId() + "";
        iv_school_head = findViewById(R.id.iv_school_head);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_school_count = (TextView) findViewById(R.id.tv_school_count);
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        iv_head = findViewById(R.id.iv_head);
        iv_zan = findViewById(R.id.iv_zan);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_zan_count = (TextView) findViewById(R.id.tv_zan_count);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        gv_img = findViewById(R.id.gv_img);
        gv_img_add = findViewById(R.id.gv_img_add);

        ll_zan_area = (LinearLayout) findViewById(R.id.ll_zan_area);
        ll_comment_add = (LinearLayout) findViewById(R.id.ll_comment_add);
        tv_desc_add = (TextView) findViewById(R.id.tv_desc_add);
        tv_add_time = findViewById(R.id.tv_add_time);

        // The handler passes the like icon and count views so doLike can update them in place.
        ll_zan_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLike(bean.getId() + "", iv_zan, tv_zan_count);
            }
        });

        Glide.with(this).load(bean.getSchool_logo()).asBitmap().transform(new GlideCircleTransform(this)).placeholder(R.drawable.head_placeholder).into(iv_school_head);
        tv_school_name.setText(bean.getSchool());
        tv_school_count.setText(bean.getReview_count() + "人已评价");

        // All three reviewer-side blocks start hidden, so a bean without review text shows only
        // the school header.
        rl_user.setVisibility(View.GONE);
        gv_img.setVisibility(View.GONE);
        ll_comment_add.setVisibility(View.GONE);

        if (bean.getReview() != null) {
            rl_user.setVisibility(View.VISIBLE);
            gv_img.setVisibility(View.VISIBLE);
            ll_comment_add.setVisibility(View.VISIBLE);
            Glide.with(this).load(bean.getAvatar()).asBitmap().transform(new GlideCircleTransform(this)).placeholder(R.drawable.head_placeholder).into(iv_head);
            tv_name.setText(bean.getNickname());

            tv_desc.setText(bean.getReview());
            tv_time.setText(bean.getCreated_at());

            // Copied into final lists so the click listeners can capture them and pass them to the
            // pager.
            final ArrayList<String> imgs = new ArrayList<>();
            int i;
            for (i = 0; i < bean.getPictures().size(); i++) {
                imgs.add(bean.getPictures().get(i));
            }

            gv_img.setAdapter(new NineGridAdapter(this, imgs));
            gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    imageBrower(position, imgs);
                }
            });
            ll_comment_add.setVisibility(View.VISIBLE);
            final ArrayList<String> thumbImg_add = new ArrayList<>();
            // The follow-up pictures and the follow-up text are handled in two separate checks of
            // getReview_add(). When it is null, its grid, text and time are hidden, while
            // ll_comment_add stays visible.
            if (bean.getReview_add() != null) {
                for (i = 0; i < bean.getReview_add().getPictures().size(); i++) {
                    thumbImg_add.add(bean.getReview_add().getPictures().get(i));
                }
                gv_img_add.setAdapter(new NineGridAdapter(this, thumbImg_add));
                gv_img_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        imageBrower(position, thumbImg_add);
                    }
                });
            } else {
                gv_img_add.setVisibility(View.GONE);
            }

        /*追评相关*/
            if (bean.getReview_add() != null) {
                tv_desc_add.setText(bean.getReview_add().getReview());
                tv_add_time.setText("用户在" + bean.getReview_add().getCreated_at() + "追加");
            } else {
                tv_desc_add.setVisibility(View.GONE);
                tv_add_time.setVisibility(View.GONE);
            }
        }
        // Runs whether or not the review text was present, and may overwrite the values set above.
        getSchoolCommentDetail();
    }


    /**
     * On success it replaces the reviewer name, text, time and like count with the server copy; on
     * failure the values from the bean stay and a toast is shown.
     */
    private void getSchoolCommentDetail() {
        repertory.getSchoolCommentDetail(sid).subscribeWith(new BaseAcSubsriber<BaseResponse<SchoolCommentDetailBean>>() {
            @Override
            public void onNext(BaseResponse<SchoolCommentDetailBean> schoolCommentDetailBeanBaseResponse) {
                SchoolCommentDetailBean data = schoolCommentDetailBeanBaseResponse.getData();
                tv_name.setText(data.getUsername());
                tv_desc.setText(data.getComment());
                tv_time.setText(data.getCreated_at());
                tv_zan_count.setText(data.getZan());
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShortToast("加载失败");
            }
        });
    }


    /**
     * Hands the URL list and the start index to ImagePagerActivity under the keys image_urls and
     * image_index.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);

    }


    /**
     * Sends the like through a new local SchoolRepertory, which shadows the UserRepertory field.
     * Only a "success" status switches the icon and adds one to the count parsed from its current
     * text, so "12" becomes "13". Any other status shows the server's message. The count text must
     * be a plain integer, or parseInt throws.
     */
    private void doLike(String cid, final ImageView iv_zan, final TextView tv_zan_count) {
        SchoolRepertory repertory = new SchoolRepertory();
        repertory.doLike(cid).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.getStatus().equals("success")) {
                    ToastUtils.showShortToast("点赞成功");
                    iv_zan.setImageResource(R.drawable.like_select);
                    tv_zan_count.setText(("" + (Integer.parseInt(tv_zan_count.getText().toString().trim()) + 1)));
                } else {
                    ToastUtils.showShortToast(baseResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShortToast("点赞失败");
            }
        });
    }


}
