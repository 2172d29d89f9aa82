// Stand-in for Tencent's QQ open SDK entry Tencent (no registry serves the QQ SDK): no QQ app on this device.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    /** No QQ call was made, so no QQ result is ever in the data. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
