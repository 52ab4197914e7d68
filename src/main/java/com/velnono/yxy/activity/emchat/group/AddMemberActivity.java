/*
 * Lets the user pick contacts to add to an existing chat group. The group id and the current
 * member list arrive as the "groupId" and "list" extras. loadData fetches the class contact lists,
 * flags contacts who are already members and gives the lists to the adapter. The confirm button
 * runs addMembers, which sends every checked uid to the Hyphenate group manager and returns
 * RESULT_OK to the caller on success.
 */
package com.velnono.yxy.activity.emchat.group;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.ContacterAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.GroupUserInfo;
import com.velnono.yxy.bean.MyClassBean;
import com.velnono.yxy.repertory.ChatRepertory;
import com.velnono.yxy.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AddMemberActivity extends BaseActivity {




    private ContacterAdapter mAdapter;
    private TextView tv_ensure;
    private String groupId;
    private ChatRepertory repertory;
    /**
     * Current group members from the "list" extra; loadData compares their getMember() values with
     * contact uids.
     */
    private ArrayList<GroupUserInfo> include;

    private Handler mHandler;
    private ListView mListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        if (Build.VERSION.SDK_INT<21){
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("添加群成员");

        RelativeLayout rv_back=(RelativeLayout)findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mListView=(ListView)findViewById(R.id.mListView);
        mAdapter=new ContacterAdapter(this,2);
        mListView.setAdapter(mAdapter);
        tv_ensure=(TextView)findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
              addMembers();
            }
        });
        // The extras are read before loadData runs, because the list response handler needs
        // include to be set when it arrives.
        groupId=getIntent().getExtras().getString("groupId");
        include=(ArrayList<GroupUserInfo>)getIntent().getExtras().get("list");
        repertory=new ChatRepertory();
        loadData();

    }
    /**
     * Each contact is checked against every current member, so the work grows as classes ×
     * contacts × members. For example, if include holds member "u1" and a class lists a user with
     * uid "u1", that user gets setInclude(1). Contacts with no match keep their existing value.
     */
    private void loadData(){
        repertory.getList().subscribeWith(new BaseAcSubsriber<ArrayList<MyClassBean>>(){
            @Override
            public void onNext(ArrayList<MyClassBean> listbeen) {

               // mark contacts that are already group members
               for (int i=0;i<listbeen.size();i++){
                   for (int j=0;j<listbeen.get(i).getUserinfo().size();j++){
                       for (int k=0;k<include.size();k++){
                           if (include.get(k).getMember().equals(listbeen.get(i).getUserinfo().get(j).getUid())){
                               listbeen.get(i).getUserinfo().get(j).setInclude(1);
                           }
                       }

                   }
               }
                mAdapter.setData(listbeen);


            }
        });


    }
    /**
     * Reads the checked state straight from the adapter's data, so it reflects whatever the rows
     * have toggled. With nothing checked, the array is empty and the request is still sent.
     */
    private void addMembers(){
        final ArrayList<String> list=new ArrayList<>();
        for (int i=0;i<mAdapter.getData().size();i++){
            for (int j=0;j<mAdapter.getData().get(i).getUserinfo().size();j++){
                if (mAdapter.getData().get(i).getUserinfo().get(j).isCheck()){
                    list.add(mAdapter.getData().get(i).getUserinfo().get(j).getUid());
                }
            }
        }
        final String[] newmembers=new String[list.size()];
        for (int i=0;i<list.size();i++){
            newmembers[i]=list.get(i);
        }
        // The asyncAddUsersToGroup callback is turned into a single Boolean emission: true on
        // success and false on any error, with progress ignored. The result is observed on the
        // main thread, so the toast and finish run on the UI thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> e) throws Exception {
                EMClient.getInstance().groupManager().asyncAddUsersToGroup(groupId, newmembers
                        , new EMCallBack() {
                            @Override
                            public void onSuccess() {
                             e.onNext(true);
                            }

                            @Override
                            public void onError(int i, String s) {
                               e.onNext(false);
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean s) throws Exception {
                          if (s){
                              ToastUtils.showShortToast("添加群成员成功");
                              // RESULT_OK lets whichever screen started this one for a result see
                              // that members were added.
                              setResult(RESULT_OK);
                              finish();
                          }else {
                              ToastUtils.showShortToast("添加群成员失败");
                          }
                    }
                });
    }
}
