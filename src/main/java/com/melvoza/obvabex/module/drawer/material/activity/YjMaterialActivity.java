/*
 * Hosts two pages in a ViewPager: YjMaterialFragment titled 素材 at index 0, and FavoriteFragment
 * created with true, titled 收藏, at index 1. The toolbar shows tv_edit_material on page 0, which
 * toggles the fragment's multi-select and its own label between 编辑 and 取消. On page 1 it shows
 * tv_group, which opens or closes the favorites group popup. When the page changes, onPageSelected
 * switches which of the two is visible, undoes any selected toggle by clicking it again, and on
 * page 1 dismisses the material fragment's floating menu.
 */
package com.melvoza.obvabex.module.drawer.material.activity;

import app.personal.util.Keep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.material.fragment.YjMaterialFragment;
import com.melvoza.obvabex.module.myfavorite.ui.activity.FavoriteFragment;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.toolbar.CompatToolbar;

import java.util.Arrays;
import java.util.List;

import widget.TabPagerAdapter;

@Keep
public class YjMaterialActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.iv_home)
    ImageView mIvHome;
    @BindView(R.id.title_material)
    FontTextView mTitleMaterial;
    @BindView(R.id.toolbar)
    CompatToolbar mToolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.vp_material)
    ViewPager mVpMaterial;
    @BindView(R.id.tv_group)
    TextView mTvGroup;
    /**
     * Its selected state records whether multi-select is on, and onPageSelected reads it to turn
     * the mode off.
     */
    @BindView(R.id.tv_edit_material)
    public TextView mTvEditMaterial;

    /**
     * Both fragments are created in initPager and kept so toolbar clicks and page changes can call
     * them directly.
     */
    private YjMaterialFragment materialFragment;
    private FavoriteFragment favoriteFragment;

    public static void start(Context context) {
        Intent starter = new Intent(context, YjMaterialActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_material);
        ButterKnife.bind(this);
        // Links the tabs to the pager before initPager sets the adapter that supplies the titles.
        mTabLayout.setupWithViewPager(mVpMaterial);
        setSupportActionBar(mToolbar);

        initPager();
    }

    private void initPager() {

        materialFragment = YjMaterialFragment.newInstance();
        favoriteFragment = FavoriteFragment.newInstance(true);

        // The list order fixes the page indexes that onPageSelected tests: 0 is the material
        // fragment and 1 is favorites.
        List<Fragment> pagers = Arrays.asList(materialFragment, favoriteFragment);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), pagers, "素材", "收藏");
        mVpMaterial.setAdapter(adapter);
        mVpMaterial.addOnPageChangeListener(this);
    }

    @OnClick({R.id.iv_home, R.id.tv_group, R.id.tv_edit_material})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                finish();
                break;

            case R.id.tv_group:
                // The selected state is flipped first, and the new value decides whether the popup
                // is shown anchored on mTvGroup or dismissed.
                mTvGroup.setSelected(!mTvGroup.isSelected());
                if (mTvGroup.isSelected()) {
                    favoriteFragment.showGroupPopup(mTvGroup, 5);
                } else {
                    favoriteFragment.dismissGroupPopup();
                }
                break;

            case R.id.tv_edit_material:
                // Selected means multi-select is on; the label shows 取消 to turn it off and 编辑 to
                // turn it on.
                mTvEditMaterial.setSelected(!mTvEditMaterial.isSelected());
                mTvEditMaterial.setText(mTvEditMaterial.isSelected() ? "取消" : "编辑");
                materialFragment.setMultiSelect(mTvEditMaterial.isSelected());
                break;
        }
    }

    /**
     * Required by OnPageChangeListener; no work is done here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 shows the edit action and hides the group action, and any other page does the
        // reverse.
        mTvGroup.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        mTvEditMaterial.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        if (mTvGroup.isSelected()) {
            // 再次点击以取消选中
            mTvGroup.performClick();
        }
        // performClick runs the same onViewClicked branch, which clears the selection, restores
        // the 编辑 label and turns multi-select off.
        if (mTvEditMaterial.isSelected()) {
            mTvEditMaterial.performClick();
        }

        // Leaving the material page closes its floating menu so it does not stay up over the
        // favorites page.
        if (position == 1) {
            materialFragment.dismissFloatingMenu();
        }
    }

    /**
     * Required by the interface; scroll state changes are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
