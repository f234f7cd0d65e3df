package com.melvoza.obvabex.module.other;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import app.util.GsonUtil;
import config.ApiConfig;
import okhttp3.Call;

/**
 * Feedback (drawer): the text and an optional contact go to the server (action AddFeedback);
 * the screen closes once the server took it.
 */
public class SuggestionFeedbackActivity extends AppCompatActivity {

    private EditText contentView;
    private EditText contactView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_feedback);
        contentView = (EditText) findViewById(R.id.et_feedback_content);
        contactView = (EditText) findViewById(R.id.et_feedback_contact);
        findViewById(R.id.iv_feedback_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_feedback_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        OkHttpUtils.post().url(ApiConfig.baseUrl)
                .addParams("action", "AddFeedback")
                .addParams("content", content)
                .addParams("contact", contactView.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<Boolean> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Boolean>>() {
                        });
                        if (result != null && result.getCode() == 200) {
                            Toast.makeText(SuggestionFeedbackActivity.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(SuggestionFeedbackActivity.this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SuggestionFeedbackActivity.this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
