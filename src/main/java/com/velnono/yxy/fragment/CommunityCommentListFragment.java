/*
 * Shows the paged comment list for one community post and lets the user comment on it, collect it
 * and like it. The post is held in `bean` and kept across re-creation through the saved state.
 * `onCreateView` wires the views and loads page 1, and load-more fetches later pages by way of the
 * shared `page` counter. Each write request reports success as a `NoDataReturnException` in
 * `onError`. The matching callback then updates the local flag and icon, or after a comment resets
 * `page`, clears the list and reloads it.
 */
package com.velnono.yxy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.CommunityCommentListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.CommunityCommentListBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.KeyBoardDialog;

import java.util.ArrayList;

public class CommunityCommentListFragment extends BaseFragment {


    private RecycleView rv;
    /**
     * The 1-based number of the next page to request. `getCommentList` advances it only after a
     * page is accepted, and resetting the list needs both `page = 1` and `adapter.clear()`.
     */
    private int page = 1;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommunityRepertory repertory;
    private CommunityChildBean bean;
    private CommunityCommentListAdapter adapter;
    private EditText et_comment;
    private ImageView iv_comment;
    private ImageView iv_collect;
    private ImageView iv_like;
    /**
     * Replaced by a new dialog on each tap, and the send callbacks read this field when they run.
     */
    private KeyBoardDialog mKeyMapDialog;
    /**
     * A value of 1 means collected, and any other value counts as not collected. It starts from
     * `bean` and afterwards changes only in the collect callbacks.
     */
    private int isCollected;
    /**
     * A value of 1 means liked, and any other value counts as not liked. It follows the same rules
     * as `isCollected`.
     */
    private int isLiked;

    public CommunityCommentListFragment() {
    }

    /**
     * This constructor sets `bean`; a fragment the system re-creates gets it back from the saved
     * state. `onCreateView` and every request dereference it, so the fragment needs a non-null
     * bean before its view is created.
     */
    @SuppressLint("ValidFragment")
    public CommunityCommentListFragment(CommunityChildBean bean) {

        this.bean = bean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A constructor-supplied bean wins. Only a re-created fragment, built with the no-arg
        // constructor, reads the bean back from the bundle written by `onSaveInstanceState`.
        if (bean == null && savedInstanceState != null) {
            bean = (CommunityChildBean) savedInstanceState.getSerializable("bean");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bean", bean);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.fragment_community_comment_list, null);
        // A new repository is made each time the view is created.
        repertory = new CommunityRepertory();
        rv = (RecycleView) view.findViewById(R.id.rv);
        et_comment = (EditText) view.findViewById(R.id.et_comment);
        iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
        iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
        iv_like = (ImageView) view.findViewById(R.id.iv_like);

        adapter = new CommunityCommentListAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.refresh();
        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // `page` already points past the last accepted page, so this requests the next
                // one.
                getCommentList(bean.getId() + "");
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeyMapDialog = new KeyBoardDialog(getActivity(), "写评论...", "发送", new KeyBoardDialog.SendBackListener() {
                    @Override
                    public void sendBack(String inputText, EditText et_input) {
                        // The typed text is trimmed and passed together with the dialog, which
                        // `addComment` dismisses when the request ends.
                        addComment(et_input.getText().toString().trim(), et_input, mKeyMapDialog);
                    }
                });
                mKeyMapDialog.show(getFragmentManager(), "comment");
            }
        });
        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeyMapDialog = new KeyBoardDialog(getActivity(), "写评论...", "发送", new KeyBoardDialog.SendBackListener() {
                    @Override
                    public void sendBack(String inputText, EditText et_input) {
                        addComment(et_input.getText().toString().trim(), et_input, mKeyMapDialog);
                    }
                });
                mKeyMapDialog.show(getFragmentManager(), "comment");
            }
        });

        // Only these local copies change when the requests succeed, and `bean` keeps its values. A
        // later `onCreateView` therefore redraws the icons from the bean's original flags.
        isCollected = bean.getIs_collected();
        isLiked = bean.getIs_liked();
        if (bean.getIs_collected() == 1) {
            iv_collect.setImageResource(R.drawable.icon_collect_red);
        } else {
            iv_collect.setImageResource(R.drawable.icon_collect_normal);
        }

        if (bean.getIs_liked() == 1) {
            iv_like.setImageResource(R.drawable.like_select);
        } else {
            iv_like.setImageResource(R.drawable.icon_like);
        }

        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen from the current flag. The request callbacks update the
                // icon and the flag.
                if (isCollected == 1) {
                    unCollect(iv_collect);
                } else {
                    doCollect(iv_collect);
                }
            }
        });
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as collecting. The flag picks the request, and only a successful
                // response flips `isLiked` and the icon, so a failed tap repeats the same action
                // next time.
                if (isLiked == 1) {
                    unLike(iv_like);
                } else {
                    doLike(iv_like);
                }
            }
        });
        // This first load runs with `page` at 1 and fills the list.
        getCommentList(bean.getId() + "");
        return view;
    }


    private void getCommentList(String issue_id) {
        repertory.getCommentList(issue_id, page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityCommentListBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<CommunityCommentListBean>> arrayListRestFulBaseResponse) {
                        // The check runs after the response arrives. For example, with 3 total
                        // pages, requests for pages 1 to 3 are appended and `page` ends at 4. The
                        // load-more request for page 4 then fails the check, its data is dropped
                        // and the list is marked as having no more pages.
                        if (page <= arrayListRestFulBaseResponse.getMeta().getPagination().getTotal_pages()) {
                            adapter.addAll(arrayListRestFulBaseResponse.getData());
                            // The wrapper adapter is attached here and not in `onCreateView`, so
                            // the list has no adapter until the first accepted page.
                            rv.setAdapter(mLRecyclerViewAdapter);
                            rv.refreshComplete(0);
                            page++;
                        } else {
                            ToastUtils.showShortToast("没有更多数据了");
                            rv.refreshComplete(0);
                            rv.setNoMore(true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // `page` is left unchanged, so the next load-more asks for the same page
                        // again.
                        rv.refreshComplete(0);
                    }
                });
    }

    /**
     * The dialog and its input field are passed in so the callback can clear and dismiss that same
     * dialog. On success the list is rebuilt from page 1 so that the new comment is fetched from
     * the server.
     */
    private void addComment(String content, EditText et_input, KeyBoardDialog mKeyMapDialog) {
        repertory.addComment(bean.getId() + "", content)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A successful request without response data arrives as NoDataReturnException
                        if (t instanceof NoDataReturnException) {
                            // `page` is reset and the adapter cleared before reloading. Without
                            // this, the reload would ask for the page after the last one loaded,
                            // or append page 1 again to the rows already shown.
                            page = 1;
                            adapter.clear();
                            et_input.setText("");
                            ToastUtils.showShortToast("评论成功");
                            mKeyMapDialog.dismiss();
                            getCommentList(bean.getId() + "");
                        } else {
                            // On a real failure the dialog is dismissed but the input is not
                            // cleared.
                            ToastUtils.showShortToast(t.getMessage());
                            mKeyMapDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Sends the collect request for the post. Only a `NoDataReturnException` counts as success and
     * sets the flag and red icon. Any other error shows a toast and leaves the state as it was.
     */
    private void doCollect(ImageView iv_collect) {
        repertory.doCollect(bean.getId() + "")
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("收藏成功");
                            isCollected = 1;
                            iv_collect.setImageResource(R.drawable.icon_collect_red);
                        } else {
                            ToastUtils.showShortToast("收藏失败");
                        }
                    }
                });
    }

    /**
     * The reverse of `doCollect`. Success sets `isCollected` to 0 and restores the normal icon.
     */
    private void unCollect(ImageView iv_collect) {
        repertory.unCollect(bean.getId() + "")
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("取消收藏成功");
                            isCollected = 0;
                            iv_collect.setImageResource(R.drawable.icon_collect_normal);
                        } else {
                            ToastUtils.showShortToast("取消收藏失败");
                        }
                    }
                });
    }

    /**
     * Sends the like request. It follows the same success rule as `doCollect`, setting `isLiked`
     * to 1 and showing the selected icon.
     */
    private void doLike(ImageView iv_like) {
        repertory.doLike(bean.getId() + "")
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("点赞成功");
                            isLiked = 1;
                            iv_like.setImageResource(R.drawable.like_select);
                        } else {
                            ToastUtils.showShortToast("点赞失败");
                        }
                    }
                });
    }

    /**
     * The reverse of `doLike`. Success sets `isLiked` to 0 and restores the plain like icon.
     */
    private void unLike(ImageView iv_like) {
        repertory.unLike(bean.getId() + "")
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("取消点赞成功");
                            isLiked = 0;
                            iv_like.setImageResource(R.drawable.icon_like);
                        } else {
                            ToastUtils.showShortToast("取消点赞失败");
                        }
                    }
                });
    }



    /**
     * Reloads the list from the first page, with the same reset steps as after a successful
     * comment. It dereferences `adapter` and `repertory`, so it needs `onCreateView` to have run
     * first.
     */
    public void refreData() {
        adapter.clear();
        page = 1;
        getCommentList(bean.getId() + "");
    }
}
