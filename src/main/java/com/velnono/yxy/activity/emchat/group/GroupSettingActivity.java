/*
 * Manages one chat group's members and settings. initView reads the group id and name from the
 * starting intent, and getNumbers fills the adapter and the member count from ChatRepertory.
 * Tapping a non-owner row stores its member id and position, then opens a confirm dialog.
 * Confirming removes the row at once and then asks the Hyphenate SDK to drop the member on a
 * background thread. The naming and add-member screens report back through request codes 666 and
 * 777, and the dissolve dialog destroys the group and returns RESULT_OK to the caller.
 */
package com.velnono.yxy.activity.emchat.group;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.ChatSettingAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.GroupUserInfo;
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

public class GroupSettingActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private ChatSettingAdapter adapter;
    /**
     * Both dialogs are built anew each time they open. Their buttons use this activity's onClick,
     * so the switch there handles dialog ids as well as layout ids.
     */
    private AlertDialog dialog, gDialog;
    private TextView tv_name, tv_number;
    /**
     * These are set on a row tap and read only when tv_ensure is pressed, so they describe the row
     * whose dialog was opened last.
     */
    private String mId;
    private int mPosition;
    private String groupId;
    private ChatRepertory repertory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_setting);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("群设置");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new ChatRepertory();
        initView();
    }

    private void initView() {
        adapter = new ChatSettingAdapter(this);
        mListView = (ListView) findViewById(R.id.mListView);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with a non-null owner is the group owner and cannot be removed. Setting
                // mId and mPosition after showDialog still works, because the dialog's buttons act
                // only on a later tap.
                if (adapter.getItem(position).getOwner() != null) {
                    ToastUtils.showShortToast("不能删除群主");
                } else {
                    showDialog();
                    mId = adapter.getItem(position).getMember();
                    mPosition = position;
                }

            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_name.setOnClickListener(this);
        // The starting intent must carry the extras name and id. groupId comes from id, and every
        // SDK and repository call below uses it.
        tv_name.setText(getIntent().getExtras().getString("name"));
        groupId = getIntent().getExtras().getString("id");
        findViewById(R.id.ll_add).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        // This runs last so that groupId is already set when the member request starts.
        getNumbers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row leaves the adapter, which also gets tv_number, before the SDK call. If the
            // removal fails, remove() loads the list again.
            case R.id.tv_ensure:
                dialog.dismiss();
                adapter.remove(mPosition, tv_number);
                remove(mId);
                break;
            case R.id.tv_name:
                // onActivityResult matches 666 to apply the new name.
                startActivityForResult(new Intent(this, CreateNameActivity.class)
                        .putExtra("isCome", true).putExtra("groupId", groupId), 666);
                break;
            case R.id.ll_add:
                // onActivityResult matches 777 to reload the members. The adapter's current list
                // is sent along under list.
                startActivityForResult(new Intent(this, AddMemberActivity.class)
                        .putExtra("groupId", groupId)
                        .putExtra("list", adapter.getList()), 777);
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_e:
                dGroup();
                break;
            case R.id.tv_title_right:
                showGroup();
                break;
        }
    }

    private void showDialog() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace one set earlier. The child views can be found only
        // after this.
        dialog.getWindow().setContentView(R.layout.layout_dialog);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText("确定要移除该群成员吗？");
        dialog.findViewById(R.id.tv_ensure).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void showGroup() {
        // Only tv_e is wired in this dialog, and its click leads to dGroup.
        gDialog = new AlertDialog.Builder(this).create();
        gDialog.show();
        gDialog.getWindow().setContentView(R.layout.dialog_dissolve_group);
        gDialog.findViewById(R.id.tv_e).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 666 with data, the label shows the returned name at once. The SDK rename then runs
        // on a new thread with the trimmed label text, and an exception there is only printed.
        if (resultCode == RESULT_OK && requestCode == 666 && data != null) {
            tv_name.setText(data.getExtras().getString("name"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().changeGroupName(
                                groupId, tv_name.getText().toString().trim());
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // The creatok broadcast goes out right after the thread starts, not after the rename
            // finishes.
            sendBroadcast(new Intent("creatok"));
        }
        // For 777 only the codes matter: data is not read, and the whole member list is fetched
        // again.
        if (resultCode == RESULT_OK && requestCode == 777) {
            getNumbers();
        }
    }

    private void getNumbers() {
        repertory.getMembers(groupId, 1).subscribeWith(new BaseAcSubsriber<ArrayList<GroupUserInfo>>() {
            @Override
            public void onNext(ArrayList<GroupUserInfo> groupUserInfos) {
                // Each load replaces the adapter data and the count label. For example, 12 members
                // give the text 12名群成员.
                adapter.setData(groupUserInfos);
                tv_number.setText(groupUserInfos.size() + "名群成员");
            }
        });
    }

    /**
     * removeUserFromGroup blocks, so it runs on a new thread. On a HyphenateException the user is
     * told, and the member list is loaded again so that the row removed ahead of the call returns.
     */
    private void remove(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().removeUserFromGroup(groupId, id);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("移除失败");
                            getNumbers();
                        }
                    });
                }
            }
        }).start();
    }

    private void dGroup() {
        // The asyncDestroyGroup callback becomes one Boolean: true on success and false on error,
        // with progress ignored. The work is subscribed on a new thread and observed on the main
        // thread, so setResult and finish run on the UI thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> e) throws Exception {
                EMClient.getInstance().groupManager().
                        asyncDestroyGroup(groupId, new EMCallBack() {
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
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        // Only success closes the screen, returning des set to ok. A false value
                        // leaves the screen and the dialog as they are.
                        if (aBoolean) {
                            setResult(RESULT_OK, new Intent().putExtra("des", "ok"));
                            finish();
                        }
                    }
                });
    }
}
