/*
 * Shows a bottom sheet with two share targets and sends the current page to the chat session or
 * the timeline through the IWXAPI kept on BaseApplication. The constructor reads the share info
 * from its source once and opens the dialog right away, so creating the object is what displays
 * it. The click listener maps each target view to a scene number and dismisses the dialog on every
 * click.
 */
package com.zennomex.zennomex.common.util.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.SiteConfig;
import com.zennomex.ywx.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class ShareDialog {

    private Context mContext;
    private ShareSource source;
    private ShareInfo content;

    private IWXAPI wxApi;

    public ShareDialog(Context context, ShareSource source) {
        mContext = context;
        this.source = source;
        content = source.getShareContent();
        wxApi = BaseApplication.wxApi;
        showShareDialog();
    }

    /**
     * WXSceneSession  聊天界面    WXSceneTimeline  朋友圈   WXSceneFavorite  收藏
     */
    private void sendToWeChat(int scene) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        String url = content.getContent().getURL();
        // The url sent out has the token parameter removed, along with its leading "&", and every
        // "webview" turned into "mwebview". So "p?webview=1&drvoicetoken=t" becomes
        // "p?mwebview=1".
        if (url != null) {
            // the session token stays in the app
            url = url.replaceAll("&?drvoicetoken=[^&#]*", "");
            if (url.indexOf("webview") >= 0) {
                url = url.replace("webview", "mwebview");
            }
        }

        wxWebpageObject.webpageUrl = url;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);

        wxMediaMessage.title = content.getTitle();
        String site = SiteConfig.getSite().getTitle();
        wxMediaMessage.description = "来自"+site+"APP";
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon500);
        bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.weixinimage_neuro);

        // The thumbnail is scaled to 150x150 and both bitmaps are recycled, the scaled one inside
        // compressBitmap after it is encoded.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        wxMediaMessage.thumbData = BitmapUtils.compressBitmap(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "text" followed by the current time in milliseconds.
        req.transaction = buildTransactionId("text");
        req.message = wxMediaMessage;
        req.scene = scene;
        // A false return is only logged; the user sees no message.
        if (!wxApi.sendReq(req)) {
            Logger.log("share not success!");
        } else {
            Logger.log("share success!");
        }
    }

    private String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void showShareDialog() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);

        final Dialog dialog = new Dialog(mContext, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scenes 0 and 1 are the session and timeline values listed above. The cancel
                // button matches no case, so it only dismisses the dialog.
                switch (v.getId()) {
                    case R.id.view_share_weixin:
                        sendToWeChat(0);
                        break;
                    case R.id.view_share_pengyou:
                        sendToWeChat(1);
                        break;
                }
                dialog.dismiss();
            }

        };

        //微信的布局
        ViewGroup viewShareWeixin = view.findViewById(R.id.view_share_weixin);
        ViewGroup viewSharePengyou = view.findViewById(R.id.view_share_pengyou);
        Button shareCancelBtn = view.findViewById(R.id.share_cancel_btn);

        viewShareWeixin.setOnClickListener(listener);
        viewSharePengyou.setOnClickListener(listener);
        shareCancelBtn.setOnClickListener(listener);

        // Clearing the decor padding and setting MATCH_PARENT width with bottom gravity turns the
        // dialog into a full-width sheet at the bottom of the screen.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }
}
