/*
 * Shows a centered, cancelable dialog holding one site's picture, sized to 70% of the screen
 * width. showAd builds the dialog, binds the site and shows it. The BaseDialog constructor has
 * already run bindViews, so imageView exists when bindSite loads the picture. Tapping the picture
 * hands the owner activity to the site's own click handling and then dismisses. The close icon
 * only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.util.ScreenUtil;

import com.renvenix.buhuoapp.data.model.ResourceSiteListVo;

import app.common.ImageLoadUtils;

import wendu.dsbridge.R;

public class AdDialog extends BaseDialog {

    public ResourceSiteListVo site;

    public ImageView imageView;

    public AdDialog(Activity activity) {
        super(activity, R.style.dialog_20);
        setCancelable(true);
    }

    public static void showAd(final Activity activity, ResourceSiteListVo site) {
        AdDialog dialog = new AdDialog(activity);
        dialog.bindSite(site);
        dialog.show();
    }

    @Override
    public void configureWindow(Window window) {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.CENTER;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 70% of the screen, truncated to int. For example, a 1080 px screen gives 756
        // px.
        attr.width = (int) (ScreenUtil.getScreenWidth(getOwnerActivity()) * 0.7);
        window.setAttributes(attr);
    }


    @Override
    public void bindViews() {
        imageView = findViewById(com.renvenix.buhuoapp.R.id.iv_content);
        View close = findViewById(com.renvenix.buhuoapp.R.id.iv_close);

        close.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    /**
     * Call only after construction, because imageView is found in bindViews during the super
     * constructor. site must be non-null, since getPic is called on it.
     */
    public final void bindSite(ResourceSiteListVo site) {
        this.site = site;
        ImageLoadUtils.loadImageNoPlaceholder(context, site.getPic(), imageView);
    }

    @Override
    public void afterInit() {

    }

    @Override
    public int getLayoutId() {
        return com.renvenix.buhuoapp.R.layout.dialog_ad;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.renvenix.buhuoapp.R.id.iv_close:
                dismiss();
                break;

            case com.renvenix.buhuoapp.R.id.iv_content:
                // site is set only by bindSite, so it stays null for a dialog shown without
                // binding, and the tap then just dismisses.
                if (site != null) {
                    site.onClick(getOwnerActivity());
                }
                dismiss();
                break;
        }
    }
}
