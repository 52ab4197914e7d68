/*
 * Hosts a ConversationFragment that gets this activity's intent extras, and asks for microphone
 * permission with request code 100 on creation. The fragment calls back through skip to open
 * GroupSettingActivity with request code 999. When that screen returns RESULT_OK with a "des"
 * extra of "ok", a "creatok" broadcast is sent, which GroupFragment's receiver uses to reload its
 * group list, and this screen closes.
 */
package com.velnono.yxy.activity.emchat.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hyphenate.easeui.ui.ForIntent;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.emchat.group.GroupSettingActivity;
import com.velnono.yxy.base.BaseActivity;
import com.yanzhenjie.permission.AndPermission;

public class ConversationActivity extends BaseActivity implements ForIntent{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_conversation);
        super.onCreate(savedInstanceState);


        //录制音频权限请求
        AndPermission.with(this)
                .requestCode(100)
                .permission("android.permission.RECORD_AUDIO")
                .send();

        ConversationFragment chatFragment=new ConversationFragment();
        chatFragment.setListener(this);
        // The extras passed to this activity, such as chatType, userId and name from
        // GroupFragment, go straight to the fragment as its arguments.
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,chatFragment).commit();
    }

    @Override
    public void skip(String id, String name) {
        startActivityForResult(new Intent(ConversationActivity.this,GroupSettingActivity.class)
                .putExtra("id",id)
                .putExtra("name",name),999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode==999){
            if (data==null){

            }else {
                String change=data.getExtras().getString("des");
                if (change.equals("ok")){
                    sendBroadcast(new Intent("creatok"));
                    finish();
                }
            }
        }
    }
}
