/*
 * Shows a resource-site ad dialog 5 seconds after a screen asks for it. startCountdown stores the
 * activity and site id in the shared singleton and checks that an active site exists and
 * AppPreferences says it is due today. It then restarts the single reused CountDownTimer. onFinish
 * re-checks the same conditions against the stored values, skips a destroyed activity, shows the
 * dialog and calls resetTodayNeedShowDialog.
 */
package app.common;

import android.app.Activity;
import android.os.CountDownTimer;

import app.dialog.AdDialog;

import com.renvenix.buhuoapp.data.model.ResourceSiteListVo;

public class SiteAdCountdown {
    /**
     * Created once and reused; each start cancels the pending countdown, so a second call within 5
     * seconds replaces the first site and activity.
     */
    public CountDownTimer countDownTimer;
    public static final SiteAdCountdown INSTANCE = new SiteAdCountdown();

    public int adSiteId;
    public Activity activity;

    public static SiteAdCountdown getInstance() {
        return INSTANCE;
    }

    public void startCountdown(final Activity activity, int adSiteId) {

        // Stored before the checks, so even a call that returns early changes what an already
        // running countdown will show.
        this.adSiteId = adSiteId;
        this.activity = activity;
        ResourceSiteListVo siteVo = SessionCache.getInstance().getResourceSite(adSiteId);
        if (siteVo==null) {
            return;
        }

        if (!AppPreferences.isTodayNeedShowDialog(activity, adSiteId, siteVo.getId())) {
            return;
        }
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        if (countDownTimer==null) {
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onFinish() {
                    // Site and daily flag are re-read because they may change during the 5
                    // seconds. adSiteId and activity are the most recently started ones.
                    Activity activity = SiteAdCountdown.this.activity;
                    ResourceSiteListVo siteVo = SessionCache.getInstance().getResourceSite(SiteAdCountdown.this.adSiteId);
                    if (siteVo==null) {
                        return;
                    }
                    if (!AppPreferences.isTodayNeedShowDialog(activity, SiteAdCountdown.this.adSiteId, siteVo.getId())) {
                        return;
                    }
                    if(activity instanceof Activity){
                        if(activity.isDestroyed()){
                            return;
                        }
                    }
                    AdDialog.showAd(activity, siteVo);
                    AppPreferences.resetTodayNeedShowDialog(activity, SiteAdCountdown.this.adSiteId, siteVo.getId());
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            };
        }
        countDownTimer.start();
    }

}
