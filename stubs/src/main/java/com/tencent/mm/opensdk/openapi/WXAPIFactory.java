// Stands in for the WeChat OpenSDK's WXAPIFactory and its API object. The served SDK only accepts
// intents sent by the WeChat app, which is not here, so:
// - registerApp(appId) registers this API object under a non-empty app id and tells WeChat's
//   package of it with the broadcast REGISTER (extra "appid");
// - sendReq(req) starts WeChat's entry activity (package com.tencent.mm) with the request as
//   extras ("_wxapi_command_type" = req.getType(), "_wxapi_basereq_transaction", and the
//   request's own fields); false when not registered or WeChat cannot be started;
// - handleIntent(intent, handler) reads a response from the intent's extras, as WeChat sends it
//   back: "_wxapi_command_type" (1 = SendAuth, 2 = SendMessageToWX), "_wxapi_baseresp_errcode"
//   (BaseResp.ErrCode), "_wxapi_baseresp_transaction", and for SendAuth the code
//   "_wxapi_sendauth_resp_token"; it hands the response to
//   handler.onResp and returns true, or returns false when the intent holds no response.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static final String REGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext());
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.length() == 0) {
                return false;
            }
            this.appId = appId;
            // WeChat learns of the app through a broadcast to its package.
            context.sendBroadcast(new Intent(REGISTER).setPackage("com.tencent.mm").putExtra("appid", appId));
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null) {
                return false;
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            extras.putInt("_wxapi_command_type", req.getType());
            extras.putString("_wxapi_basereq_transaction", req.transaction);
            Intent intent = new Intent().setClassName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity")
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case 1:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = extras.getString("_wxapi_sendauth_resp_token");
                    resp = auth;
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.errCode = extras.getInt("_wxapi_baseresp_errcode");
            resp.transaction = extras.getString("_wxapi_baseresp_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
