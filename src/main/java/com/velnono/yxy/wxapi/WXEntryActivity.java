/*
 * WeChat SDK responses arrive at this activity. It creates and registers an IWXAPI, then hands the
 * launching intent to api.handleIntent with itself as the handler, so results come back through
 * onResp. On ERR_OK, onResp reports the share for YxyApp.publishId through CommunityRepertory, and
 * the activity finishes when that call reports an error. Every other result code finishes the
 * activity at once. onNewIntent stores the new intent and runs the same handling again, so a
 * reused instance processes the latest response.
 */
package com.velnono.yxy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.repertory.CommunityRepertory;

/**
 * 描述:微信分享回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created once per activity instance in initData and reused for later intents.
     */
    private  IWXAPI api;

    private CommunityRepertory repertory;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // Built before initData so it already exists if handling the intent reaches onResp and
        // then doShare.
        repertory=new CommunityRepertory();
        initData();
        Log.i("=====","onCreate");

    }

    private void initData() {
        if (api==null){
            // The same app id string is used both to create the API and to register it.
            api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",true);
            api.registerApp("YOUR_WX_APP_ID");
        }
        // Reads whatever intent was last passed to setIntent, so after onNewIntent this is the new
        // intent.
        api.handleIntent(getIntent(),this);
    }

    private void handleIntent(Intent intent){
        SendAuth.Resp authResp=new SendAuth.Resp(intent.getExtras());
        if (authResp.errCode==0){

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initData would handle the original launching intent again instead of
        // this one.
        setIntent(intent);
        initData();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    //分享结果的回调
    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        Log.i("code",""+baseResp.errCode);
        // Only ERR_OK sends the share report; other codes just log and finish the activity.
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                result="ERR_OK";
                doShare();   //分享回调接口
                Log.i("====",result);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result="ERR_USER_CANCEL";
                Log.i("====",result);
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result="ERR_AUTH_DENIED";
                Log.i("====",result);
                finish();
                break;
            default:
                result="UnKnown";
                Log.i("====",result);
                finish();
                break;

        }

    }

    private void doShare() {
        // Nothing is reported when publishId is empty; the activity is just finished.
        if (!YxyApp.publishId.equals("")){
            id = YxyApp.publishId;
            Log.i("====",""+id);
            repertory.shareResponse(id).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                @Override
                public void onNext(BaseResponse baseResponse) {
                }

                @Override
                public void onError(Throwable t) {
                    // A NoDataReturnException is logged as a successful share and any other error
                    // as a failure; both branches finish the activity.
                    if (t instanceof NoDataReturnException){
                        Log.i("====","分享成功");
                        finish();
                    }else {
                        Log.i("====","分享失败");
                        finish();
                    }

                }
            });
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
