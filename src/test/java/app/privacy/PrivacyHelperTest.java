/*
 * Checks the privacy consent flow end to end in Robolectric: the first check shows a dialog and
 * holds the callback back, confirming it answers the callback once and stores acceptance under the
 * "PrivacyAgreementKey" preference, and a second check then answers at once without opening
 * another dialog.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResponseCallback;
import app.util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacyHelperTest {
    @Test
    public void acceptingTheDialogIsRememberedSoTheNextCheckPassesAtOnce() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // Collects every onSuccess payload, so the list size counts how many times the callback
        // fired.
        final List<Object> results = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                results.add(o);
            }
        };
        PrivacyHelper.checkPrivacy(activity, "https://p", "https://a", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open nothing has been reported yet; the callback waits for the
        // user's choice.
        assertEquals(0, results.size());

        dialog.findViewById(com.renvenix.buhuoapp.R.id.tv_confirm).performClick();
        assertEquals(1, results.size());
        // Acceptance is persisted, which is what lets the later check skip the dialog.
        assertTrue(PrefsUtil.getBoolean(activity, "PrivacyAgreementKey"));

        PrivacyHelper.checkPrivacy(activity, "https://p", "https://a", callback);
        assertEquals(2, results.size());
        // The latest dialog is still the first one, so the second check opened no new dialog and
        // answered directly from the stored flag.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
