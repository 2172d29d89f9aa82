/*
 * Drives three account screens directly. ModifyNameActivity is prefilled from the "key_old_name"
 * extra, and its title bar's save button toasts the field's hint when the name is empty.
 * FeedbackActivity keeps its commit button disabled until a feedback type is set. EmptyActivity
 * closes from its title bar's left icon.
 */
package com.renvenix.buhuoapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.ui.core.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountScreensTest {

    @Test
    public void nicknameSaveButtonShowsAndToastsTheFieldsHintForAnEmptyName() {
        AppContext.setContext(ApplicationProvider.getApplicationContext());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ModifyNameActivity.class).putExtra("key_old_name", "Alice");
        ModifyNameActivity activity = Robolectric.buildActivity(ModifyNameActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_content);
        assertEquals("Alice", input.getText().toString());
        // Clearing the prefilled name sends the save down its empty-name branch.
        input.setText("");
        TitleNavigationbar title = activity.findViewById(R.id.view_title);
        assertEquals("修改昵称", title.getTitleText());
        assertEquals(View.VISIBLE, title.rightTextView.getVisibility());
        assertEquals("保存", title.rightTextView.getText().toString());
        title.rightTextView.performClick();
        // The toast is shown through the main looper, so it is idled before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.modify_name_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackCannotBeCommittedWithoutAType() {
        AppContext.setContext(ApplicationProvider.getApplicationContext());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.contentEdit.setText("页面打不开");
        activity.qqEdit.setText("12345");
        // Content and contact are filled in, but without a type the button stays disabled.
        assertFalse(activity.commitButton.isEnabled());
        activity.typeText.setText("问题反馈");
        activity.typeCode = "2";
        // Both the shown type text and typeCode are set, and then updateCommitButton recomputes
        // the enabled state from them.
        activity.updateCommitButton();
        assertTrue(activity.commitButton.isEnabled());
    }

    @Test
    public void emptyTemplateClosesFromItsTitleBar() {
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        activity.findViewById(R.id.iv_navigationbar_left).performClick();
        // Clicking the left title bar icon finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
