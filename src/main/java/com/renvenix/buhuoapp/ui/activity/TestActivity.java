/*
 * Builds a vertical column of buttons in code, with no layout file. Each button launches its
 * target screen with a plain explicit intent.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 测试入口（非正式包）：打开应用内没有其它入口的样板页面
 */
public class TestActivity extends android.app.Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addEntry(layout, "DatasActivity", DatasActivity.class);
        addEntry(layout, "AppTabActivity", AppTabActivity.class);
        addEntry(layout, "EmptyActivity", EmptyActivity.class);
        setContentView(layout);
    }

    /**
     * title is only the button label and the intent targets screen, so a new entry needs only one
     * more call in onCreate.
     */
    private void addEntry(LinearLayout layout, String title, final Class<?> screen) {
        Button button = new Button(this);
        button.setText(title);
        // The lambda captures screen, so each button opens its own activity.
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        layout.addView(button);
    }
}
