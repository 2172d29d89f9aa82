/*
 * Shows the version update dialog from the cached business global info's VersionInfo. A forced
 * update makes the dialog non-cancellable and turns its cancel button into exiting the app.
 */
package app.update;

import android.app.Activity;

import app.ui.core.AppContext;
import app.ui.dialog.ProgressHelper;
import app.util.AppUtil;
import app.util.FileUtils;
import app.update.dialog.VersionUpdateDialog;

import cn.apps.version_update.model.VersionInfo;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.BusinessGlobalInfoDto;

import app.common.SessionCache;
import app.dialog.BaseDialog;

public class VersionUpdateHelper {


    /**
     * Does nothing when the cached info or its VersionInfo is missing, or when isNoVersion is
     * true.
     */
    public static void showUpdateIfNeeded(final Activity activity){
        final BusinessGlobalInfoDto info = SessionCache.getInstance().getBusinessGlobalInfo();

        if(info != null && info.getVersionInfo() != null && !info.getVersionInfo().isNoVersion()){
            showUpdateDialog(activity, info.getVersionInfo());
        }
    }


    public static void showUpdateDialog(final Activity activity, final VersionInfo versionInfo){
        final VersionUpdateDialog dialog = new VersionUpdateDialog(activity);

        final boolean forceUpdate = versionInfo.isNeedForceUpdate();

        dialog.setCancelable(!forceUpdate);
        dialog.setCanceledOnTouchOutside(!forceUpdate);

        dialog.setContentText(versionInfo.getVersionDesc());
        dialog.setConfirmText(AppContext.getString(R.string.version_update_confirm));
        dialog.setCancelText(forceUpdate ? AppContext.getString(R.string.version_update_exit) : AppContext.getString(R.string.version_update_cancel));

        // The dialog sends its confirm button to onCircleShare and its cancel button to
        // onFriendShare. Confirm starts the APK download; a forced update then keeps the dialog
        // open and shows a downloading progress, while an optional one simply dismisses. Cancel
        // exits the app when the update is forced and dismisses otherwise.
        dialog.callback(new BaseDialog.DialogCallback(){

            @Override
            public void onCircleShare() {
                FileUtils.downloadApk(activity, versionInfo.getUrl());

                if(forceUpdate){
                    ProgressHelper.showWithText(activity, false, AppContext.getString(R.string.version_update_downloading));
                }else{
                    dialog.dismiss();
                }
            }

            @Override
            public void onFriendShare() {

                if(forceUpdate){
                    AppUtil.exitApp(activity);
                } else{
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }
}
