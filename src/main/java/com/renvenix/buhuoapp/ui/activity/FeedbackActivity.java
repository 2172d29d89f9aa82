/*
 * Collects a feedback type, a text body and a contact number, and submits them through ApiClient.
 * Three TextWatchers and the type picker each update shared state (hasContent, qqValid, typeCode)
 * and then call updateCommitButton, which enables submitting only when all three are set. The type
 * list is fetched on a tap on the type row, and the dialog built from it is reused for later taps.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.dialog.ListDialog;
import app.ui.list.ResultCallback;
import app.util.ToastUtils;
import app.callback.ResponseCallback;
import app.ui.core.AppContext;

import cn.apps.quicklibrary.custom.bean.CodeValue;
import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.AppResponseDto;
import com.renvenix.buhuoapp.data.model.FeedbackTypeListVo;
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity;
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar;

import app.module.main.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity {

    public TextView typeText;
    public EditText contentEdit;
    public EditText qqEdit;
    public TextView commitButton;

    /**
     * Set by contentWatcher; true when the content field is not empty.
     */
    public boolean hasContent;
    /**
     * Set by qqWatcher; requires more than three characters.
     */
    public boolean qqValid;
    /**
     * Id of the chosen feedback type as a string; stays null until a type is picked.
     */
    public String typeCode;

    public ListDialog<CodeValue> typeDialog;

    public TextWatcher typeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each watcher detaches itself while it runs and reattaches at the end, so a text
            // change made during the update cannot re-enter it.
            typeText.removeTextChangedListener(typeWatcher);
            // Only recomputes the button; typeCode is set in the dialog callback, not from this
            // text.
            updateCommitButton();
            typeText.addTextChangedListener(typeWatcher);
        }
    };

    public TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            contentEdit.removeTextChangedListener(contentWatcher);
            hasContent = !TextUtils.isEmpty(s);
            updateCommitButton();
            contentEdit.addTextChangedListener(contentWatcher);
        }
    };

    public TextWatcher qqWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            qqEdit.removeTextChangedListener(qqWatcher);
            // An empty field is invalid; otherwise at least four characters are needed, so "123"
            // fails this check and "1234" passes it.
            qqValid = TextUtils.isEmpty(s)?
                    false : (s.length() > 3);
            updateCommitButton();
            qqEdit.addTextChangedListener(qqWatcher);
        }
    };



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    public final void initView(){
        TitleNavigationbar vTitle = findViewById(R.id.view_title);
        vTitle.setDelegate(new TitleNavigationbar.TitleBarDelegate() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightTextClick() {

            }
        });

        typeText = findViewById(R.id.tv_type);
        contentEdit = findViewById(R.id.et_content);
        qqEdit = findViewById(R.id.et_qq);
        commitButton = findViewById(R.id.tv_commit);

        findViewById(R.id.iv_back).setOnClickListener(this);
        contentEdit.addTextChangedListener(contentWatcher);
        qqEdit.addTextChangedListener(qqWatcher);
        commitButton.setOnClickListener(this);
        findViewById(R.id.cl_type).setOnClickListener(this);
        typeText.addTextChangedListener(typeWatcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cl_type:
                onTypeClick();
                break;
            case R.id.tv_commit:
                commit();
                break;
            default:
                break;
        }
    }

    //加载反馈类型
    public final void loadTypes(){
        ApiClient.getFeedbackTypes(activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // A null response shows the feedback_type_empty toast and leaves typeDialog unset.
                if(o == null){
                    ToastUtils.show(AppContext.getString(R.string.feedback_type_empty));
                    return;
                }

                // The response data is cast to a list of FeedbackTypeListVo and handed to the
                // dialog.
                List<FeedbackTypeListVo> list = (List) ((AppResponseDto) o).data;
                showTypeDialog(list);
            }

            @Override
            public void onError(ResponseBean bean) {

            }
        });
    }

    //提交
    public final void commit() {
        String content = contentEdit.getText().toString();
        String qq = qqEdit.getText().toString();
        ApiClient.submitFeedback( activity,typeCode, content, qq, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // On success the fields are cleared before the screen closes.
                contentEdit.setText(null);
                qqEdit.setText(null);
                ToastUtils.show(AppContext.getString(R.string.feedback_commit_success));
                FeedbackActivity.this.finish();
            }

            @Override
            public void onError(ResponseBean bean) {

            }
        });

    }

    //类型按钮点击
    public final void onTypeClick(){
        // The dialog exists only after the first successful load, so until then each tap fetches
        // the types again.
        if (typeDialog == null){
            loadTypes();
        }else{
            typeDialog.show();
        }

    }

    //展示选择列表
    public final void showTypeDialog(List<FeedbackTypeListVo> list) {
        if (typeDialog == null) {
            typeDialog = new ListDialog<>(activity);
            // The listener is attached once, when the dialog is created; later loads only replace
            // its items.
            typeDialog.setItemListener(new ResultCallback() {
                @Override
                public void onResult(Object... results) {
                    // An empty or missing result keeps the previous type and shows a toast asking
                    // for a choice.
                    if (results == null || results.length == 0) {
                        ToastUtils.show(AppContext.getString(R.string.feedback_type_no_chosen));
                        return;
                    }

                    CodeValue item = (CodeValue) results[0];
                    // setText fires typeWatcher before typeCode is assigned, so that update sees
                    // the old code; the explicit updateCommitButton call after the assignment
                    // gives the correct state.
                    typeText.setText(item.name);
                    typeCode = item.code;
                    updateCommitButton();
                }
            });
        }

        // Items are refreshed on every call, even when the dialog already exists.
        typeDialog.setItems(toCodeValues(list));
        typeDialog.show();
    }

    //列表转换
    public final List<CodeValue> toCodeValues(List<FeedbackTypeListVo> list){
        // Expects a non-null list; each item's id becomes the code string, e.g. id 7 becomes "7",
        // and its name becomes the label, keeping the server's order.
        List<CodeValue> result = new ArrayList<>(list.size());
        for (FeedbackTypeListVo vo : list) {
            CodeValue item = new CodeValue();
            item.code = String.valueOf(vo.getId());
            item.name = vo.getName();
            result.add(item);
        }

        return result;
    }

    //更新提交按钮
    public final void updateCommitButton(){
        // All three conditions are needed: e.g. content "ok", QQ "12345" and a chosen type enable
        // it, while a three-character QQ keeps it disabled.
        commitButton.setEnabled(hasContent && qqValid && !TextUtils.isEmpty(typeCode));
    }

}
