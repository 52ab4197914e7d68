/*
 * Builds chat requests over a ChatService created once in the constructor: class lists, group
 * members and a create call. Each method creates its own transformer on first use, keeps it in a
 * field for later calls and applies it with compose. getList and getMembers first unwrap the
 * response with HttpResultFunc, while getbList and doCreate return the BaseResponse wrapper as is.
 * Both class-list methods read the role and teacher ids from static YxyApp state at call time, so
 * that state must be set before they run.
 */
package com.velnono.yxy.repertory;

import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
import com.velnono.yxy.bean.ChatBean;
import com.velnono.yxy.bean.GroupUserInfo;
import com.velnono.yxy.bean.MyClassBean;
import com.velnono.yxy.service.ChatService;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class ChatRepertory {
    private ChatService service;
    private U.SchedulersTransformer<ArrayList<ChatBean>> composer;
    private U.SchedulersTransformer<ArrayList<GroupUserInfo>> gcomposer;
    private U.SchedulersTransformer<ArrayList<MyClassBean>> bcomposer;
    private U.SchedulersTransformer<BaseResponse<ArrayList<MyClassBean>>> bcomposer2;
    /**
     * Raw-typed transformer used only by doCreate.
     */
    private U.SchedulersTransformer Composer ;

    public ChatRepertory() {
        service = ServiceFactory.create(ChatService.class);
    }

    public Flowable<ArrayList<MyClassBean>> getList() {
        if (bcomposer == null) {
            bcomposer = new U.SchedulersTransformer<>();
        }
        // student_id stays an empty string for every role except "1", which sets it to null, so
        // the two cases send different values in that slot.
        String uid = "";
        String sid  = "";
        String student_id = "";
        // Only role "1" fills uid and sid from the teacher info. Any other role, "6" included,
        // sends empty strings.
        if(YxyApp.tempRoleType.equals("1")){
            uid = YxyApp.teacherInfoBean.getUid();
            sid = YxyApp.teacherInfoBean.getSid();
            student_id = null;
        } else if(YxyApp.tempRoleType.equals("6")) {
        }

        return service.getList(YxyApp.tempRoleType, sid, uid,student_id)
                .map(new BaseResponse.HttpResultFunc<ArrayList<MyClassBean>>())
                .compose(bcomposer);
    }
    public Flowable<BaseResponse<ArrayList<MyClassBean>>> getbList() {
        if (bcomposer2 == null) {
            bcomposer2 = new U.SchedulersTransformer<>();
        }
        String uid = "";
        String sid  = "";
        String student_id = "";
        // Same role branching as getList, but the response is not mapped, so callers receive the
        // whole BaseResponse wrapper instead of the unwrapped list.
        if(YxyApp.tempRoleType.equals("1")){
            uid = YxyApp.teacherInfoBean.getUid();
            sid = YxyApp.teacherInfoBean.getSid();
            student_id = null;
        } else if(YxyApp.tempRoleType.equals("6")) {
        }
        return service.getList(YxyApp.tempRoleType, sid, uid,student_id)
                .compose(bcomposer2);
    }




    public Flowable<ArrayList<GroupUserInfo>> getMembers(String id, int page) {
        if (gcomposer == null) {
            gcomposer = new U.SchedulersTransformer<>();
        }
        // The third argument is fixed at 3 for every members page; only the group id and the page
        // number come from the caller.
        return service.getMembers(id, page, 3)
                .map(new BaseResponse.HttpResultFunc<ArrayList<GroupUserInfo>>())
                .compose(gcomposer);
    }

    public Flowable<BaseResponse> doCreate(String adduid, String studentid, String type, String groupid) {
        if (Composer == null) {
            Composer = new U.SchedulersTransformer<>();
        }
        return service.doCreate(adduid, studentid, type, groupid)
                .compose(Composer);
    }


}
