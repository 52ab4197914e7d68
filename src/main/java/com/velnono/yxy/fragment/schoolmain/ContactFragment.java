/*
 * Presents a contact list sorted by pinyin, with a letter side bar, a search box and a tap-to-call
 * dialog. The type string picks the ContactRepertory call: "teacher", "patriarch" and "counselor"
 * each have one, and any other value sends no request. Each reply goes through filledData, which
 * gives every entry a sort letter and sorts the list. The result then replaces SourceDateList and
 * is handed to the adapter. Typing filters SourceDateList by name or pinyin prefix, and a side bar
 * letter jumps to that letter's first row. Tapping an entry shows its phone number, and the call
 * button dials only when CALL_PHONE is granted.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.SContactBean;
import com.velnono.yxy.repertory.ContactRepertory;
import com.velnono.yxy.utils.CustomDialog;
import com.velnono.yxy.widget.sort.CharacterParser;
import com.velnono.yxy.widget.sort.ClearEditText;
import com.velnono.yxy.widget.sort.PinyinComparator;
import com.velnono.yxy.widget.sort.SideBar;
import com.velnono.yxy.widget.sort.SortAdapter;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactFragment extends Fragment {
    /**
     * Replaced by a new list on every load; filterData reads from it, so searching always starts
     * from the latest full contact set.
     */
    private List<SContactBean> SourceDateList;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    private String type;
    private String sid;
    private String uid;
    private String class_id;
    private String student_id;

    private PinyinComparator pinyinComparator;
    private ListView sortListView;
    private ContactRepertory repertory;
    private CustomDialog.Builder builder;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private CustomDialog mDialog;
    private boolean notClassAdiviser;

    /**
     * type must be non-null before onCreateView, because loadData calls equals on it. This
     * constructor sets it, and onCreate restores it from the saved state after recreation.
     */
    @SuppressLint("ValidFragment")
    public ContactFragment(String type) {
        this.type = type;
    }

    public ContactFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (type == null && savedInstanceState != null) {
            type = savedInstanceState.getString("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        notClassAdiviser = true;
        initView(view);
        // characterParser is set only here, after initView; filledData and filterData both read
        // it.
        characterParser = CharacterParser.getInstance();
        return view;
    }

    public void loadData() {
        repertory = new ContactRepertory();
        // A type matching none of the three strings sends no request, and the list stays empty.
        if (type.equals("teacher")) {
            repertory.getTSContact().subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<SContactBean>>>() {
                @Override
                public void onNext(BaseResponse<ArrayList<SContactBean>> arrayListBaseResponse) {
                    // The previous list, first the one the adapter was built with, is emptied and
                    // then replaced by the sorted list from filledData.
                    SourceDateList.clear();
                    SourceDateList = filledData(arrayListBaseResponse);
                    adapter.upData(SourceDateList);
                }
            });
        } else if (type.equals("patriarch")) {
            repertory.getPSContact().subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<SContactBean>>>() {
                @Override
                public void onNext(BaseResponse<ArrayList<SContactBean>> arrayListBaseResponse) {
                    SourceDateList.clear();
                    SourceDateList = filledData(arrayListBaseResponse);
                    adapter.upData(SourceDateList);
                }
            });
        } else if (type.equals("counselor")) {
            repertory.getCSContact().subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<SContactBean>>>() {
                @Override
                public void onNext(BaseResponse<ArrayList<SContactBean>> arrayListBaseResponse) {
                    SourceDateList.clear();
                    SourceDateList = filledData(arrayListBaseResponse);
                    adapter.upData(SourceDateList);
                }
            });
        }

    }

    private void initView(View view) {
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no entry has that letter, and the
                // selection is left where it was.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                call(adapter.getItem(position));
            }
        });
        // Starts empty; rows appear only when a load reply calls upData.
        SourceDateList = new ArrayList<>();
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(getActivity(), SourceDateList);
        sortListView.setAdapter(adapter);
        mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, including when the text is cleared, which
                // restores the full list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs on every view creation, so returning to this fragment fetches the contacts again.
        loadData();
    }


    /**
     * Entries with a null name are dropped. The sort letter is the uppercased first pinyin
     * character, so a name whose pinyin starts with "li" gets "L". Anything outside A–Z gets "#".
     * The list is returned sorted by pinyinComparator.
     */
    private List<SContactBean> filledData(BaseResponse<ArrayList<SContactBean>> data) {
        List<SContactBean> mSortList = new ArrayList<SContactBean>();
        // Entries are the response's own objects, given their sort letter in place and not copied.
        for (int i = 0; i < data.getData().size(); i++) {
            SContactBean sortModel = data.getData().get(i);
            Log.i("name",""+data.getData().get(i).getName());
              if (data.getData().get(i).getName()!=null){
                  String pinyin = characterParser.getSelling(data.getData().get(i).getName());
                  String sortString = pinyin.substring(0, 1).toUpperCase();
                  if (sortString.matches("[A-Z]")) {
                      sortModel.setSortLetters(sortString.toUpperCase());
                  } else {
                      sortModel.setSortLetters("#");
                  }
                  mSortList.add(sortModel);
             }
        }
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;
    }


    private void filterData(String filterStr) {
        List<SContactBean> filterDateList = new ArrayList<SContactBean>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses SourceDateList itself, so the sort below works on that list
            // in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SContactBean sortModel : SourceDateList) {
                // Names are non-null here because filledData drops entries without one.
                String name = sortModel.getName();
                // A match is either a literal substring of the name or a prefix of its pinyin,
                // both case-sensitive; for example "zh" matches a name whose pinyin starts with
                // "zh".
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    private void call(SContactBean bean) {
        builder = new CustomDialog.Builder(getActivity());
        // The dialog's message is the contact's phone number, which is also what gets dialed.
        mDialog = builder.setMessage(bean.getPhone())
                .setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes first, whether or not the call can be made.
                        mDialog.dismiss();
                        String[] permissionsp = new String[]{Manifest.permission.CALL_PHONE};
                        if (AndPermission.hasPermission(getActivity(), permissionsp)) {
                            // ACTION_CALL needs CALL_PHONE at runtime, so the platform permission
                            // is checked again right before the call starts.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getPhone())));
                            }
                        } else {
                            // Without the permission, nothing is dialed; CALL_PHONE is requested
                            // with request code 100 instead.
                            AndPermission.with(getActivity()).requestCode(100).permission(permissionsp).send();
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }).createTwoButtonDialog();
        mDialog.show();
    }
}
