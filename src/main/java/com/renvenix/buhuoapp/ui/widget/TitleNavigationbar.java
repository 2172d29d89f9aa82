/*
 * A title bar view that inflates its own layout with a back icon, a centered title and a
 * right-hand text button, and forwards taps on the icon and the text to one delegate. The
 * constructor reads the titleText and rightText attributes, then wires both click listeners. Each
 * listener does nothing while no delegate is set, so taps before setDelegate are dropped. The
 * delegate's default methods route left taps to onBackClick and right taps to onRightClick, so an
 * implementer can override whichever name it prefers.
 */
package com.renvenix.buhuoapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvenix.buhuoapp.R;

/**
 * 页面标题栏：左侧返回、居中标题、右侧文字按钮（有文字时显示）；标题与右侧文字可由布局的 titleText、rightText 给出。
 */
public class TitleNavigationbar extends FrameLayout {
    /**
     * 点击回调。左侧点击默认转到 onBackClick，右侧文字点击默认转到 onRightClick。
     */
    public interface TitleBarDelegate {
        /**
         * Overriding onLeftClick bypasses onBackClick; overriding only onBackClick still receives
         * left taps through this default.
         */
        default void onLeftClick() {
            onBackClick();
        }

        default void onBackClick() {
        }

        default void onRightClick() {
        }

        default void onRightTextClick() {
            onRightClick();
        }
    }

    public TitleBarDelegate delegate;
    public final TextView titleView;
    public final TextView rightTextView;

    public TitleNavigationbar(Context context) {
        this(context, null);
    }

    public TitleNavigationbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_navigationbar, this, true);
        titleView = findViewById(R.id.tv_navigationbar_title);
        rightTextView = findViewById(R.id.tv_navigationbar_right);
        // The attribute array is read before the listeners are set and is recycled right after. A
        // view built in code passes null attrs, so both strings come back null: the title stays
        // empty and the right text is hidden.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TitleNavigationbar);
        setTitleText(arr.getString(R.styleable.TitleNavigationbar_titleText));
        setRightText(arr.getString(R.styleable.TitleNavigationbar_rightText));
        arr.recycle();
        findViewById(R.id.iv_navigationbar_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onLeftClick();
                }
            }
        });
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onRightTextClick();
                }
            }
        });
    }

    public void setDelegate(TitleBarDelegate delegate) {
        this.delegate = delegate;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        // Null or empty text hides the right button with GONE so it takes no space; any other text
        // shows it.
        rightTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
