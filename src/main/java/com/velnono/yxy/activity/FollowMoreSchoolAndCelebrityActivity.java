/*
 * Shows two lists of accounts, school accounts and celebrity accounts, that the user can follow,
 * and routes searches and "more" taps to FollowMoreXuekaNoActivity. onCreate binds the views and
 * listeners, then calls getMoreSchollAndCelebrity, whose single response fills both containers
 * with one inflated row per entry. Each row's status icon calls a follow or unfollow method chosen
 * from the entry's is_follow value. Those methods change the icon and the bean only when the
 * request ends with NoDataReturnException. Because the bean is updated, the next tap on the same
 * row sends the opposite request.
 */
package com.velnono.yxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.FollowMoreSchoolAndCelebrityBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class FollowMoreSchoolAndCelebrityActivity extends BaseActivity{

    private ImageView iv_back;

    /**
     * Created once in onCreate and used only for the list request; the follow and unfollow methods
     * each build their own CommunityRepertory.
     */
    private CommunityRepertory repertory;
    /**
     * Both containers are cleared and refilled on every onNext, so they hold exactly the rows of
     * the latest response.
     */
    private LinearLayout ll_school_container;
    private LinearLayout ll_celebrity_container;
    private LinearLayout ll_school_more;
    private LinearLayout ll_celebrity_more;
    /**
     * Read by both the keyboard search action and the iv_clear click, which start the same search.
     */
    private EditText et_search;
    private ImageView iv_clear;
    private TextView tv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_more_scholl_and_celebrity);
        // Below API 21 the view_status placeholder is removed so it takes up no space.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new CommunityRepertory();
        ll_school_container = findViewById(R.id.ll_school_container);
        ll_celebrity_container = findViewById(R.id.ll_celebrity_container);
        ll_school_more = findViewById(R.id.ll_school_more);
        ll_celebrity_more = findViewById(R.id.ll_celebrity_more);
        et_search = findViewById(R.id.et_search);
        iv_clear = findViewById(R.id.iv_clear);
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both "more" rows open FollowMoreXuekaNoActivity with an empty keyword. Only the flag
        // differs, "school" here and "celebrity" below, and it tells that screen which list to
        // show.
        ll_school_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FollowMoreSchoolAndCelebrityActivity.this, FollowMoreXuekaNoActivity.class);
                intent.putExtra("flag","school");
                intent.putExtra("keywords","");
                startActivity(intent);
            }
        });
        ll_celebrity_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FollowMoreSchoolAndCelebrityActivity.this, FollowMoreXuekaNoActivity.class);
                intent.putExtra("flag","celebrity");
                intent.putExtra("keywords","");
                startActivity(intent);
            }
        });
        // Only IME_ACTION_SEARCH is handled. It returns true even when the field is empty, so the
        // key press is consumed and nothing opens. Any other action returns false and keeps the
        // default editor handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The empty test uses the untrimmed text, while the keyword that is sent is
                    // trimmed. For example, input " abc " is sent as "abc" with flag "search".
                    if(!et_search.getText().toString().equals("")){
                        // The soft keyboard is hidden before the next screen starts, using the
                        // token of the view that currently has focus.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        String content = et_search.getText().toString().trim();
                        Intent intent = new Intent(FollowMoreSchoolAndCelebrityActivity.this, FollowMoreXuekaNoActivity.class);
                        intent.putExtra("flag","search");
                        intent.putExtra("keywords",content);
                        startActivity(intent);
                    }
                    return  true;
                }else{
                    return false;
                }
            }
        });
        // Runs the same steps as the keyboard search action. With non-empty text it hides the
        // keyboard and opens FollowMoreXuekaNoActivity with flag "search" and the trimmed text.
        // With empty text it does nothing.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!et_search.getText().toString().equals("")){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String content = et_search.getText().toString().trim();
                    Intent intent = new Intent(FollowMoreSchoolAndCelebrityActivity.this, FollowMoreXuekaNoActivity.class);
                    intent.putExtra("flag","search");
                    intent.putExtra("keywords",content);
                    startActivity(intent);
                }
            }
        });
        getMoreSchollAndCelebrity();
    }

    /**
     * Sends one request for both lists. Rows are built only in onNext, and onError is empty, so a
     * failed request leaves the containers as they were.
     */
    private void getMoreSchollAndCelebrity() {
        repertory.
                getMoreSchollAndCelebrity().
                subscribeWith(new BaseAcSubsriber<FollowMoreSchoolAndCelebrityBean>() {
            @Override
            public void onNext(final FollowMoreSchoolAndCelebrityBean followMoreSchoolAndCelebrityBean) {
                // Clearing first means a later emission replaces the rows instead of appending
                // duplicates.
                ll_school_container.removeAllViews();
                ll_celebrity_container.removeAllViews();
                // Each school entry inflates its own item_follow_fans row. All listeners close
                // over that entry's bean and status icon, so rows never share state.
                for(int i = 0;i < followMoreSchoolAndCelebrityBean.getSchool().size();i++){
                    final FollowMoreSchoolAndCelebrityBean.SchoolBean schoolBean = followMoreSchoolAndCelebrityBean.getSchool().get(i);
                    View view = View.inflate(FollowMoreSchoolAndCelebrityActivity.this, R.layout.item_follow_fans, null);
                    ImageView iv_head = view.findViewById(R.id.iv_head);
                    final ImageView iv_status = view.findViewById(R.id.iv_status);
                    TextView tv_count = view.findViewById(R.id.tv_count);
                    TextView tv_name = view.findViewById(R.id.tv_name);
                    tv_name.setText(schoolBean.getNickname());
                    Glide.with(FollowMoreSchoolAndCelebrityActivity.this).
                            load(schoolBean.getAvatar()).
                            transform(new GlideCircleTransform(FollowMoreSchoolAndCelebrityActivity.this)).
                            placeholder(R.drawable.head_placeholder).
                            into(iv_head);
                    // The fans number is joined to a fixed suffix; for example, 25 fans gives "25"
                    // followed by the suffix.
                    tv_count.setText(schoolBean.getFans() + "人关注");
                    // is_follow 0 shows icon_attention. Any other value, not only 1, shows
                    // icon_followed.
                    if(schoolBean.getIs_follow() == 0){
                        iv_status.setImageResource(R.drawable.icon_attention);
                    }else{
                        iv_status.setImageResource(R.drawable.icon_followed);
                    }
                    // The choice reads is_follow at click time, not at inflation. After doFollow
                    // sets it to 1, the next tap on the same row calls unFollow.
                    iv_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A uid of "-1" opens LoginActivity instead of sending any follow
                                // request.
                                if (!YxyApp.getUid().equals("-1")) {
                                    int status = schoolBean.getIs_follow();
                                    if(status == 0){
                                        doFollow(iv_status, schoolBean);
                                    } else{
                                        unFollow(iv_status, schoolBean);
                                    }
                                } else {
                                    startActivity(new Intent(FollowMoreSchoolAndCelebrityActivity.this, LoginActivity.class));
                                }
                            }
                    });
                    // A final copy of the loop index lets the listener fetch the entry again from
                    // the captured response list when it is clicked.
                    final int position = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FollowMoreSchoolAndCelebrityActivity.this, UserHomeActivity.class);
                            // Every extra is turned into a String by concatenating it with "". A
                            // null field therefore arrives as the text "null" rather than a
                            // missing extra.
                            intent.putExtra("user_id", followMoreSchoolAndCelebrityBean.getSchool().get(position).getId()+"");
                            intent.putExtra("nickname", followMoreSchoolAndCelebrityBean.getSchool().get(position).getNickname()+"");
                            intent.putExtra("autograph", followMoreSchoolAndCelebrityBean.getSchool().get(position).getAutograph()+"");
                            intent.putExtra("avatar", followMoreSchoolAndCelebrityBean.getSchool().get(position).getAvatar()+"");
                            intent.putExtra("publish", followMoreSchoolAndCelebrityBean.getSchool().get(position).getPublish()+"");
                            intent.putExtra("follows", followMoreSchoolAndCelebrityBean.getSchool().get(position).getFollows()+"");
                            intent.putExtra("fans", followMoreSchoolAndCelebrityBean.getSchool().get(position).getFans()+"");
                            intent.putExtra("liked", followMoreSchoolAndCelebrityBean.getSchool().get(position).getLiked()+"");
                            intent.putExtra("isfollow", followMoreSchoolAndCelebrityBean.getSchool().get(position).getIs_follow()+"");
                            // auth_status is fixed per list, "2" for school rows and "1" for
                            // celebrity rows. Only school rows pass a real school_address.
                            intent.putExtra("auth_status","2");
                            intent.putExtra("school_address",followMoreSchoolAndCelebrityBean.getSchool().get(position).getSchool_address()+"");
                            startActivity(intent);
                        }
                    });
                    ll_school_container.addView(view);
                }
                // Builds the celebrity rows the same way as the school rows. They differ in the
                // bean type, in doFollow2 and unFollow2 as the handlers, in auth_status "1", and
                // in an empty school_address.
                for(int i = 0;i < followMoreSchoolAndCelebrityBean.getCelebrity().size();i++){
                    final FollowMoreSchoolAndCelebrityBean.CelebrityBean celebrityBean = followMoreSchoolAndCelebrityBean.getCelebrity().get(i);
                    View view = View.inflate(FollowMoreSchoolAndCelebrityActivity.this, R.layout.item_follow_fans, null);
                    ImageView iv_head = view.findViewById(R.id.iv_head);
                    final ImageView iv_status = view.findViewById(R.id.iv_status);
                    TextView tv_count = view.findViewById(R.id.tv_count);
                    TextView tv_name = view.findViewById(R.id.tv_name);
                    tv_name.setText(celebrityBean.getNickname());
                    Glide.with(FollowMoreSchoolAndCelebrityActivity.this).
                            load(celebrityBean.getAvatar()).
                            transform(new GlideCircleTransform(FollowMoreSchoolAndCelebrityActivity.this)).
                            placeholder(R.drawable.head_placeholder).
                            into(iv_head);
                    tv_count.setText(celebrityBean.getFans() + "人关注");
                    if(celebrityBean.getIs_follow() == 0){
                        iv_status.setImageResource(R.drawable.icon_attention);
                    }else{
                        iv_status.setImageResource(R.drawable.icon_followed);
                    }
                    iv_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!YxyApp.getUid().equals("-1")) {
                                int status = celebrityBean.getIs_follow();
                                if(status == 0){
                                    // doFollow2 and unFollow2 are used here because these handlers
                                    // take a CelebrityBean, not a SchoolBean.
                                    doFollow2(iv_status, celebrityBean);
                                } else{
                                    unFollow2(iv_status, celebrityBean);
                                }
                            } else {
                                startActivity(new Intent(FollowMoreSchoolAndCelebrityActivity.this, LoginActivity.class));
                            }
                        }
                    });
                    final int position = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FollowMoreSchoolAndCelebrityActivity.this, UserHomeActivity.class);
                            intent.putExtra("user_id", followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getId()+"");
                            intent.putExtra("nickname", followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getNickname()+"");
                            intent.putExtra("autograph", followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getAutograph()+"");
                            intent.putExtra("avatar", followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getAvatar()+"");
                            intent.putExtra("publish", followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getPublish()+"");
                            intent.putExtra("follows", followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getFollows()+"");
                            intent.putExtra("fans", followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getFans()+"");
                            intent.putExtra("liked", followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getLiked()+"");
                            intent.putExtra("isfollow", followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getIs_follow()+"");
                            intent.putExtra("auth_status","1");
                            intent.putExtra("school_address","");
                            startActivity(intent);
                        }
                    });
                    ll_celebrity_container.addView(view);
                }
            }

            // Does nothing, so a failed list request shows no message and leaves the screen blank
            // on the first load.
            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * Sends a follow request for the school entry's id, as a String, through a new
     * CommunityRepertory. onNext is empty; the result is decided only in onError.
     */
    private void doFollow(final ImageView iv_follow,final FollowMoreSchoolAndCelebrityBean.SchoolBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.
                doFollow(bean.getId()+"").
                subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A NoDataReturnException counts as success. The icon switches to
                        // icon_followed and the bean's is_follow becomes 1. Any other throwable
                        // only shows the failure toast and leaves the icon and the bean unchanged,
                        // so the next tap retries the follow.
                        if (t instanceof NoDataReturnException) {
                            iv_follow.setImageResource(R.drawable.icon_followed);
                            // Updating the bean is what makes the row's click listener choose
                            // unFollow next time. Changing the icon alone would leave it sending
                            // follow requests.
                            bean.setIs_follow(1);
                            ToastUtils.showShortToast("关注成功");
                            iv_follow.setSelected(true);
                        } else {
                            ToastUtils.showShortToast("关注失败");
                        }
                    }
                });
    }

    /**
     * The reverse of doFollow for a school entry. The same NoDataReturnException test decides
     * success, which restores icon_attention and sets is_follow to 0.
     */
    private void unFollow(final ImageView iv_follow,final FollowMoreSchoolAndCelebrityBean.SchoolBean bean){
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.
                unFollow(bean.getId()+"").
                subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            iv_follow.setImageResource(R.drawable.icon_attention);
                            // Setting 0 makes the next tap on this row call doFollow again.
                            bean.setIs_follow(0);
                            ToastUtils.showShortToast("取消关注成功");
                            iv_follow.setSelected(false);
                        } else {
                            ToastUtils.showShortToast("取消关注失败");
                        }
                    }
                });
    }

    /**
     * Does the same as doFollow, but for a CelebrityBean. It sends the same doFollow request with
     * the celebrity id and uses the same success test.
     */
    private void doFollow2(final ImageView iv_follow,final FollowMoreSchoolAndCelebrityBean.CelebrityBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.
                doFollow(bean.getId()+"").
                subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Success again means NoDataReturnException. The icon, the is_follow value
                        // of 1 and the selected state change together so the row and the bean stay
                        // consistent.
                        if (t instanceof NoDataReturnException) {
                            iv_follow.setImageResource(R.drawable.icon_followed);
                            bean.setIs_follow(1);
                            ToastUtils.showShortToast("关注成功");
                            iv_follow.setSelected(true);
                        } else {
                            ToastUtils.showShortToast("关注失败");
                        }
                    }
                });
    }

    /**
     * Does the same as unFollow, but for a CelebrityBean. It calls the same unFollow request with
     * the celebrity id.
     */
    private void unFollow2(final ImageView iv_follow,final FollowMoreSchoolAndCelebrityBean.CelebrityBean bean){
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.
                unFollow(bean.getId()+"").
                subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // On success the row goes back to icon_attention, and the bean's is_follow
                        // of 0 sends the next tap to doFollow2. Any other error keeps the followed
                        // state.
                        if (t instanceof NoDataReturnException) {
                            iv_follow.setImageResource(R.drawable.icon_attention);
                            bean.setIs_follow(0);
                            ToastUtils.showShortToast("取消关注成功");
                            iv_follow.setSelected(false);
                        } else {
                            ToastUtils.showShortToast("取消关注失败");
                        }
                    }
                });
    }

}
