/*
 * Receives WeChat SDK callbacks through the shared IWXAPI and acts on the result code and response
 * type. A share shows a toast. A successful login starts a chain of asynchronous calls: the auth
 * code is exchanged for an access token and openid, those fetch the user profile, and the profile
 * is posted to the app's own "saveweixin" endpoint. After that save succeeds, a local broadcast
 * carries the unionid to listeners in the app.
 */
package com.zennomex.zennomex.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zennomex.zennomex.common.config.AppConfig;
import com.zennomex.zennomex.common.base.ActionCallback;
import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.common.bean.JSONObjectBean;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.SiteConfig;
import com.zennomex.zennomex.common.util.ToastUtil;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private Context mContext;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_weixin);
        mContext = this;

        // The shared BaseApplication.wxApi must already exist; handleIntent parses the launching
        // intent and calls back onReq or onResp on this activity.
        api = BaseApplication.wxApi;

        api.handleIntent(getIntent(), this);

        Logger.log("on weixin activity init");
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.log("on Req");
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.error("onResp:------>");
        Logger.error("error_code:---->" + resp.errCode);

        // Type 1 is the only path that casts the response to SendAuth.Resp to read its code.
        int type = resp.getType();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 发送成功
                if (type == 1) { // 返回要登陆的消息
                    String code = ((SendAuth.Resp) resp).code;
                    Logger.log("code received");
                    this.requestAccessToken(code);  // 请求access_token
                } else if (type == 2) { // 返回分享的消息
                    ToastUtil.showToast(mContext, "微信分享成功");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消发送
                // For a type other than 1 or 2, the toast is shown with this empty text.
                String str = "";
                if (type == 1) {
                    str = "取消了微信登录";
                } else if (type == 2) {
                    str = "取消了微信分享";
                }
                ToastUtil.showToast(mContext, str);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权
                ToastUtil.showToast(mContext, "拒绝授权微信登录");
                break;
            default:
                ToastUtil.showToast(mContext, "微信操作失败!");
                break;
        }
        // Reached on every branch, including a login whose token request is still pending, and the
        // later callbacks keep using mContext after this call.
        finish();
    }

    /**
     * 获取access token
     */
    private void requestAccessToken(String authCode) {
        ApiClient.requestBean(SiteConfig.getWechatApiBase() + "sns/oauth2/access_token"
                + "?appid=" + AppConfig.WECHAT_APP_ID
                + "&secret=" + AppConfig.WECHAT_APP_SECRET
                + "&code=" + authCode
                + "&grant_type=authorization_code", new ActionCallback() {
            @Override
            public void onAction(int code, Object result) {
                // The callback's int code is ignored and the result is cast to JSONObjectBean; if
                // openid or access_token is missing or empty, the chain stops without any message.
                JSONObjectBean json = (JSONObjectBean) result;
                // 获取access_token成功,再获取userinfo
                String openId = json.getString("openid");
                String access_token = json.getString("access_token");
                if (openId != null && access_token != null && openId.length() > 0 && access_token.length() > 0) {
                    getUserInfo(openId, access_token);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(final String openid, String access_token) {
        String url = SiteConfig.getWechatApiBase() + "sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        ApiClient.requestBean(url, new ActionCallback() {
            @Override
            public void onAction(int code, Object result) {
                JSONObjectBean json = (JSONObjectBean) result;
                String nickname = json.getString("nickname");
                String avatar = json.getString("headimgurl");
                // Final because the ResultCallback below captures it; unlike nickname and avatar
                // it is only checked for null, so an empty unionid still passes.
                final String unionid = json.getString("unionid");
                if (nickname != null && nickname.length() > 0 && avatar != null && avatar.length() > 0 && unionid != null) {
                    Logger.log(nickname + "\t" + avatar + "\t" + unionid);
                    RequestParams params = new RequestParams();
                    params.put("unionid", unionid);
                    params.put("nickname", nickname);
                    params.put("headimgurl", avatar);
                    ApiClient.request("saveweixin", params, new ResultCallback() {
                        @Override
                        public void onResult(ResultInfo info) {
                            // A failed save shows nothing and sends no broadcast.
                            if (info.isSuccess()) {
                                // 微信登录广播通知
                                Intent intent = new Intent("BROADCAST_NOTIFICATION_LOGIN");
                                intent.putExtra("unionid", unionid);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                // 关闭当前activity
                               finish();
                            }
                        }
                    });
                }
            }
        });
    }
}
