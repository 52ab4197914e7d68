/*
 * Plays a recorded video full screen and publishes it, either as a community post or as a comment
 * on a question. onCreate takes the video path from the "videoUrl" extra, makes a thumbnail image
 * for the player's cover and starts playback at once. Tapping publish disables the button, shows a
 * progress dialog and, 200 ms later, runs one of two uploads. Each upload is a two-step chain:
 * first get a video id for the local file, then submit the post or comment that carries that id.
 * The server's "no data" reply counts as success; any other error re-enables the button so the
 * user can try again.
 */
package com.velnono.yxy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.VideoIdBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.BitmapUtil;
import com.velnono.yxy.utils.ToastUtils;

public class VideoFullScreenActivity extends AppCompatActivity {

    private ImageView iv_thumbnail;
    private TextView tv_record_again;
    private TextView tv_publish;
    /**
     * Video path from the "videoUrl" extra. It is used for the thumbnail, for playback and as the
     * input to getVideoId in both upload paths.
     */
    private String videoUrl;
    /**
     * Where saveBitmap stored the thumbnail. Glide loads the player cover from here.
     */
    private String imgUrl;
    private Bitmap bitmap;
    private EditText et_content;
    private RelativeLayout rl_publish;
    private CommunityRepertory repertory;
    /**
     * Built lazily by buildDialog and reused on later publish attempts. hideDialog assumes
     * buildDialog has already created it.
     */
    private ProgressDialog mProgressDialog;
    private ProgressBar pb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fullscreen);

        repertory = new CommunityRepertory();
        videoUrl = getIntent().getStringExtra("videoUrl");
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        tv_record_again = (TextView) findViewById(R.id.tv_record_again);
        et_content = (EditText) findViewById(R.id.et_content);
        rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);


        // Pulls a 100x100 frame from the video and writes it to a fixed file, so Glide can load
        // the cover by file path instead of from the Bitmap.
        bitmap = BitmapUtil.getVideoThumbnail(videoUrl, 100, 100, 3);
        imgUrl = BitmapUtil.saveBitmap(bitmap, "/storage/emulated/0/thumbnail.png");
        JzvdStd jzvdStd = (JzvdStd) findViewById(R.id.vv);
        jzvdStd.setUp(videoUrl, "", 0);
        Glide.with(this).load(imgUrl).into(jzvdStd.thumbImageView);
        // Playback starts as soon as the page opens, without waiting for a tap.
        jzvdStd.startVideo();
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = et_content.getText().toString().trim();//评论内容
                // Blocks a second submit while one is running. Every failure branch below turns
                // the button back on, and success closes the activity instead.
                tv_publish.setEnabled(false);

                buildDialog("发布中...").show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // A flag on the application object picks the upload. When it is 1 the
                        // video becomes a comment on the question whose id is in
                        // YxyApp.question_comment_id. Any other value publishes it as a normal
                        // post.
                        if (YxyApp.isPublishQuestion == 1) {
                            postQuestionCommentVideo(YxyApp.question_comment_id + "", content);
                        } else {
                            postVideo(content);
                        }


                    }

                }, 200);
            }
        });
        tv_record_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes this screen without publishing and goes back to whatever screen started
                // it.
                finish();
            }
        });
    }

    /**
     * Step one turns videoUrl into a server video id. Step two submits the post with the trimmed
     * text, that id, and the city name and code from YxyApp.locationInfo, which must be set by
     * this point. Both steps report into the same dialog and button state.
     */
    private void postVideo(final String content) {
        repertory.getVideoId(videoUrl)
                .subscribeWith(new BaseAcSubsriber<VideoIdBean>() {
                    @Override
                    public void onNext(VideoIdBean videoIdBean) {
                        repertory.uploadImgVideoQuiz(1, content, videoIdBean.getVideo_id()
                                + "", YxyApp.locationInfo.getCity(), YxyApp.locationInfo.getCityCode(), null)
                                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                                    // Left empty: the success handling is in onError under
                                    // NoDataReturnException.
                                    @Override
                                    public void onNext(BaseResponse baseResponse) {

                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        // A NoDataReturnException means the server accepted the
                                        // post but sent no body. The code treats it as success,
                                        // clears the text box and closes the dialog.
                                        if (t instanceof NoDataReturnException) {
                                            ToastUtils.showShortToast("发布成功");
                                            et_content.setText("");
                                            hideDialog();
                                            // The activity finishes one second after the success
                                            // toast is shown. The publish button stays disabled
                                            // during that time.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {

                                                    finish();
                                                }
                                            }, 1000);

                                        } else {
                                            // Any other error from the submit step puts the UI
                                            // back the way it was before the tap: button enabled,
                                            // message shown and logged, dialog closed.
                                            tv_publish.setEnabled(true);
                                            ToastUtils.showShortToast(t.getMessage());
                                            Log.i("===", String.valueOf(t.getMessage()));
                                            hideDialog();
                                        }
                                    }
                                });

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failure while getting the video id. Nothing was submitted, so the button
                        // is turned back on.
                        tv_publish.setEnabled(true);
                        ToastUtils.showShortToast(t.getMessage());
                        Log.i("===", String.valueOf(t.getMessage()));
                        hideDialog();
                    }
                });
    }

    /**
     * Same two-step flow as postVideo, but step two calls addQuestionComment with issue_id and
     * passes the video id without converting it to a String. Success and failure are handled the
     * same way as in postVideo.
     */
    private void postQuestionCommentVideo(final String issue_id, final String content) {
        repertory.getVideoId(videoUrl)
                .subscribeWith(new BaseAcSubsriber<VideoIdBean>() {
                    @Override
                    public void onNext(VideoIdBean videoIdBean) {
                        repertory.addQuestionComment(issue_id, content,
                                videoIdBean.getVideo_id(), null)
                                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                                    @Override
                                    public void onNext(BaseResponse baseResponse) {

                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        if (t instanceof NoDataReturnException) {
                                            ToastUtils.showShortToast("发布成功");
                                            et_content.setText("");
                                            hideDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {

                                                    finish();
                                                }
                                            }, 1000);

                                        } else {
                                            tv_publish.setEnabled(true);
                                            ToastUtils.showShortToast(t.getMessage());
                                            Log.i("===", String.valueOf(t.getMessage()));
                                            hideDialog();
                                        }
                                    }
                                });

                    }

                    @Override
                    public void onError(Throwable t) {
                        tv_publish.setEnabled(true);
                        ToastUtils.showShortToast(t.getMessage());
                        Log.i("===", String.valueOf(t.getMessage()));
                        hideDialog();
                    }
                });
    }

    /**
     * ProgressDialog.show makes the dialog and shows it on the first call. After that the same
     * instance only gets a new message. The caller's show() then displays it again on later
     * attempts.
     */
    private ProgressDialog buildDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }

    /**
     * Reads mProgressDialog without a null check. Every call here comes after buildDialog has run
     * during the publish tap.
     */
    private void hideDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // If the video player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases the player whenever the activity leaves the foreground, so audio does
        // not keep playing in the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so requests for the audio service are answered by the application
        // context. The AudioManager used by the player is then not tied to this activity's
        // context. Every other service goes to the normal lookup.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }
}
