/*
 * Fetches three contact lists for the id held in the static YxyApp.screw_id, which is read again
 * at each call. The methods differ only in which ContactService endpoint they call. All of them
 * share one transformer created on first use and return the BaseResponse wrapper without
 * unwrapping it.
 */
package com.velnono.yxy.repertory;

import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
import com.velnono.yxy.bean.SContactBean;
import com.velnono.yxy.service.ContactService;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class ContactRepertory {
   private ContactService service;
   private U.SchedulersTransformer<BaseResponse<ArrayList<SContactBean>>>  sComposer;

   public ContactRepertory(){
       service = ServiceFactory.create(ContactService.class);
   }

    public Flowable<BaseResponse<ArrayList<SContactBean>>> getCSContact() {
        // Whichever of the three methods runs first creates sComposer, and the other two reuse it.
        if (sComposer == null) {
            sComposer = new U.SchedulersTransformer<>();
        }
        return service.getCSContact(YxyApp.screw_id)
                .compose(sComposer);
    }
    public Flowable<BaseResponse<ArrayList<SContactBean>>> getTSContact() {
        if (sComposer == null) {
            sComposer = new U.SchedulersTransformer<>();
        }
        return service.getTSContact(YxyApp.screw_id)
                .compose(sComposer);
    }

    public Flowable<BaseResponse<ArrayList<SContactBean>>> getPSContact() {
        if (sComposer == null) {
            sComposer = new U.SchedulersTransformer<>();
        }
        return service.getPSContact(YxyApp.screw_id)
                .compose(sComposer);
    }
}
