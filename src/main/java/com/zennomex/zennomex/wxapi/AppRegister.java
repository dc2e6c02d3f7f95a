/*
 * Registers the configured app id with WeChat each time this receiver gets an intent, using a
 * fresh API instance created from the receiving context.
 */
package com.zennomex.zennomex.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennomex.zennomex.common.config.AppConfig;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		WXAPIFactory.createWXAPI(context, null).registerApp(AppConfig.WECHAT_APP_ID);
	}
}
