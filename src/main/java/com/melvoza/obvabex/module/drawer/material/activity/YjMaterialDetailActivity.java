/*
 * Shows the text of one MaterialBean in a detail screen. start packs the bean into the launching
 * intent under "materialBean", and onCreate inflates the layout, binds views and reads the bean
 * back under that same key.
 */
package com.melvoza.obvabex.module.drawer.material.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;

public class YjMaterialDetailActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;

    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.tv_contents)
    TextView mTvContents;

    public static void start(FragmentActivity activity, MaterialBean item) {
        Intent intent = new Intent(activity, YjMaterialDetailActivity.class);
        // The key must match the one read in onCreate, which uses getSerializableExtra, so the
        // bean travels as a Serializable.
        intent.putExtra("materialBean", item);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yj_material_detail);
        // Binding must follow setContentView so the views exist, and precede the setText below,
        // which uses mTvContents.
        ButterKnife.bind(this);
        MaterialBean bean = (MaterialBean) getIntent().getSerializableExtra("materialBean");
        // With no bean in the intent, the contents view keeps the text its layout gives it.
        if (bean != null) {
            mTvContents.setText(bean.getTextContent());
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
