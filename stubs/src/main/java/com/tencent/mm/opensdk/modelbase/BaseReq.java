// Stands in for the WeChat OpenSDK's BaseReq: a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /** Puts this request's own fields into the extras WeChat is started with. */
    public abstract void toBundle(Bundle bundle);
}
