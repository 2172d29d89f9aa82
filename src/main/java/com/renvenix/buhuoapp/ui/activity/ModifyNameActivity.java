/*
 * Lets the user edit a nickname in a text field filled in from the launch extra. The title bar's
 * back action closes the screen, and its right action checks the input and toasts the field's hint
 * when the input is empty.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.util.ToastUtils;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity;
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar;

/**
 * 修改昵称
 */
public class ModifyNameActivity extends BaseActivity {

    /**
     * Puts the current name in "key_old_name", which getIntentData reads back in onCreate before
     * initView fills the field.
     */
    public static void start(Context context, String oldName) {
        Intent intent = new Intent(context, ModifyNameActivity.class);
        intent.putExtra("key_old_name", oldName);
        context.startActivity(intent);
    }

    private String oldName;
    private EditText nameInput;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        this.oldName = getIntent().getStringExtra("key_old_name");
    }

    private void initView() {
        TitleNavigationbar titleNavigationView = findViewById(R.id.view_title);
        titleNavigationView.setDelegate(new TitleNavigationbar.TitleBarDelegate() {
            @Override
            public void onBackClick() {
                // Runs the delegate's default back handling, then finishes this screen.
                TitleNavigationbar.TitleBarDelegate.super.onBackClick();
                finish();
            }

            @Override
            public void onRightClick() {
                // Runs the default right-click handling, then checks the typed name.
                TitleNavigationbar.TitleBarDelegate.super.onRightClick();
                showEmptyHint();
            }
        });
        this.nameInput = findViewById(R.id.et_content);
        nameInput.setText(this.oldName);
    }

    private void showEmptyHint() {
        // An empty entry shows the field's own hint text as the toast, so the message comes from
        // the layout's hint.
        String newName = this.nameInput.getText().toString();
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showToast(this.nameInput.getHint().toString());
            return;
        }
    }

}
