/*
 * Second step of group creation. It shows the class contact lists passed from CreateNameActivity
 * as "info", with the entered group name as "name", and lets the user check members before
 * creating a private Hyphenate group with them. On success it broadcasts "creatok" so
 * GroupFragment reloads, registers the new group and its members with the app's backend through
 * doCreate, and closes. The loading wheel appears when creation starts and is hidden when any
 * result string reaches the main thread.
 */
package com.velnono.yxy.activity.emchat.group;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.ContacterAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.MyClassBean;
import com.velnono.yxy.repertory.ChatRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.ProgressWheel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CreatGroupActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_back;
    private TextView tv_create;
    private ArrayList<MyClassBean> mList;
    private ContacterAdapter mAdapter;
    private ProgressWheel img_dialog_loading;
    private AlertDialog dialog;
    /**
     * Uids of the contacts checked on the create tap, later copied into name for the chat SDK.
     */
    private ArrayList<String> allMembers;
    private ChatRepertory repertory;
    private String[] name;
    private String title;
    /**
     * Checked contact beans from the same tap, in the same order as allMembers; doCreate reads
     * their uid, type and studentid.
     */
    private ArrayList<MyClassBean.UserinfoBean> selectMenber;
    private ListView mListView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        if (Build.VERSION.SDK_INT<21){
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("创建群");

        RelativeLayout rv_back=(RelativeLayout)findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();

    }

    private void initView() {
        mList=(ArrayList<MyClassBean>)getIntent().getExtras().getSerializable("info");
        title=getIntent().getExtras().getString("name");
        mListView=(ListView)findViewById(R.id.mListView);
        mAdapter=new ContacterAdapter(this);
        mListView.setAdapter(mAdapter);

        // Every class is marked with setWhich(1) before the adapter receives the list.
        for (int i=0;i<mList.size();i++){
                mList.get(i).setWhich(1);
            }
        mAdapter.setData(mList);

        tv_create=(TextView)findViewById(R.id.tv_create);
        tv_create.setOnClickListener(this);
        img_dialog_loading = (ProgressWheel) findViewById(R.id.img_dialog_loading);
        // This replaces the finish() listener set in onCreate, so tapping the back bar shows a
        // toast and then finishes.
        findViewById(R.id.rv_back).setOnClickListener(this);
        repertory = new ChatRepertory();


    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ensure:
                dialog.dismiss();
               onBackPressed();
                break;
            // The selection is rebuilt from scratch on each tap, so a second tap replaces the
            // lists used by create and doCreate rather than adding to them.
            case R.id.tv_create:
                img_dialog_loading.setVisibility(View.VISIBLE);
                allMembers=new ArrayList<>();
                selectMenber=new ArrayList<>();
                List<MyClassBean.UserinfoBean> users;
                for(int i=0;i<mAdapter.getData().size();i++){
                     users=mAdapter.getData().get(i).getUserinfo();
                    for (int j=0;j<users.size();j++){
                        if (users.get(j).isCheck()){
                            allMembers.add(users.get(j).getUid());
                            selectMenber.add(users.get(j));
                        }
                    }
                }
                for (int z=0;z<allMembers.size();z++){

                }
                 // name must be filled before create() is called, since the subscription reads it
                 // when the SDK call runs.
                 name=new String[allMembers.size()];
                for (int z=0;z<allMembers.size();z++){
                    name[z]=allMembers.get(z);
                }
                create();
                break;
                case R.id.tv_cancel:
                    dialog.dismiss();
                    break;
            case R.id.rv_back:
                ToastUtils.showShortToast("是否取消创建群");
                finish();
                break;
        }
    }


    private void create(){
        // The group is capped at 200 members and uses the private style in which members can
        // invite others.
        final EMGroupManager.EMGroupOptions option=new EMGroupManager.EMGroupOptions();
        option.maxUsers=200;
        option.style= EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<String> e) throws Exception {
                // The entered title fills every text argument of the create call, and name holds
                // the checked uids as the initial members.
                EMClient.getInstance().groupManager().asyncCreateGroup(title, title, name, title,
                        option, new EMValueCallBack<EMGroup>() {
                            @Override
                            public void onSuccess(EMGroup emGroup) {
                                e.onNext("创建成功");
                                CreatGroupActivity.this.sendBroadcast(new Intent("creatok"));
                                doCreate(emGroup.getGroupId());
                                finish();
                            }

                            @Override
                            public void onError(int i, String s) {
                                // On failure the SDK's error message itself becomes the toast
                                // text, and the activity stays open for another attempt.
                                e.onNext(s);
                            }
                        });
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                      ToastUtils.showShortToast(s);
                        img_dialog_loading.setVisibility(View.GONE);
                    }
                });



          }
          /**
           * Builds three comma-separated strings whose entries line up by index, each ending with
           * a trailing comma. For example, members a (type 1) and b (type 2, studentid 7) give uid
           * "a,b,", type "1,2," and studentid "0,7,". Only type "2" members carry a real
           * studentid; every other member gets 0.
           */
          private void doCreate(String groupid){
            StringBuilder uid=new StringBuilder();
            StringBuilder studentid=new StringBuilder();
            StringBuilder type=new StringBuilder();
            for (int i=0;i<selectMenber.size();i++){
                uid.append(selectMenber.get(i).getUid()+",");
                type.append(selectMenber.get(i).getType()+",");
                if (!"2".equals(selectMenber.get(i).getType())){
                    studentid.append("0,");
                }else {
                    studentid.append(selectMenber.get(i).getStudentid()+",");
                }

            }
            // The backend response is received but not acted on; the group already exists in the
            // chat service by this point.
            repertory.doCreate(uid.toString(), studentid.toString(), type.toString(), groupid)
                    .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                        }
                    });
          }
}
