/*
 * Connects CommonAddressActivity's annotated fields and its click handler to views in a given view
 * tree. The constructor looks up each id, requires it to be present, casts it to the field's type
 * and stores it on the target. Four of the views also get a debouncing click listener that
 * forwards to target.onClick. Those four are also held here so unbind can detach them. unbind
 * works once: it clears the target's six view fields, removes the four listeners and drops its own
 * references.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class CommonAddressActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and a null value marks the bindings as already released.
     */
    private CommonAddressActivity target;
    private View backButtonView; // 回退按钮 (btn_address_back)
    private View homeAddressView; // 设置家地址 (set_home_address)
    private View companyAddressView; // 设置公司地址 (set_company_address)
    private View addFabView; // 添加地址FAB (address_add_fab)

    public CommonAddressActivity_ViewBinding(final CommonAddressActivity target, View source) {
        this.target = target;

        // 1. 绑定回退按钮（R.id.btn_address_back）
        View btnAddressBackView = ViewFinder.requireView(source, R.id.btn_address_back, "field 'btn_address_back' and method 'onClick'");
        target.btn_address_back = ViewFinder.castView(btnAddressBackView, R.id.btn_address_back, "field 'btn_address_back'", ImageView.class);
        // Held here so unbind can still remove the listener after it clears the target's field.
        backButtonView = btnAddressBackView; // 保存变量引用
        // Every listener forwards to the same onClick, which picks the action from the view's id.
        backButtonView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // 2. 绑定设置家地址按钮（R.id.set_home_address）
        View setHomeAddrView = ViewFinder.requireView(source, R.id.set_home_address, "field 'set_home_address' and method 'onClick'");
        target.set_home_address = ViewFinder.castView(setHomeAddrView, R.id.set_home_address, "field 'set_home_address'", LinearLayout.class);
        homeAddressView = setHomeAddrView; // 保存变量引用
        homeAddressView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // 3. 绑定设置公司地址按钮（R.id.set_company_address）
        View setCompanyAddrView = ViewFinder.requireView(source, R.id.set_company_address, "field 'set_company_address' and method 'onClick'");
        target.set_company_address = ViewFinder.castView(setCompanyAddrView, R.id.set_company_address, "field 'set_company_address'", LinearLayout.class);
        companyAddressView = setCompanyAddrView; // 保存变量引用
        companyAddressView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // 4. 绑定常用地址列表（R.id.custom_common_address，无需点击事件）
        target.custom_common_address = ViewFinder.requireViewAsType(source, R.id.custom_common_address,
                "field 'custom_common_address'", RecyclerView.class);

        // 5. 绑定家地址名称文本（R.id.home_address_name，无需点击事件）
        target.home_address_name = ViewFinder.requireViewAsType(source, R.id.home_address_name,
                "field 'home_address_name'", TextView.class);

        // 6. 绑定公司地址名称文本（R.id.company_address_name，无需点击事件）
        target.company_address_name = ViewFinder.requireViewAsType(source, R.id.company_address_name,
                "field 'company_address_name'", TextView.class);

        // 7. 绑定添加地址FAB按钮（R.id.address_add_fab）
        addFabView = ViewFinder.requireView(source, R.id.address_add_fab, "method 'onClick'");
        // The add button has no field on the activity, so this holder is the only reference kept
        // to it.
        addFabView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Keeps a local copy of the target so its fields can still be cleared after the field
        // itself is set to null.
        CommonAddressActivity t = target;
        if (t == null) {
            // A second call fails here, because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // 1. 解绑字段（置null）
        t.btn_address_back = null;
        // Only the six annotated fields are cleared on the activity. The add button has no field
        // there, and its listener is removed below.
        t.set_home_address = null;
        t.set_company_address = null;
        t.custom_common_address = null;
        t.home_address_name = null;
        t.company_address_name = null;

        // 2. 解绑回退按钮点击事件
        backButtonView.setOnClickListener(null);
        // Dropping the held views means this binding no longer keeps the view tree reachable.
        backButtonView = null;

        // 3. 解绑家地址按钮点击事件
        homeAddressView.setOnClickListener(null);
        homeAddressView = null;

        // 4. 解绑公司地址按钮点击事件
        companyAddressView.setOnClickListener(null);
        companyAddressView = null;

        // 5. 解绑FAB按钮点击事件
        addFabView.setOnClickListener(null);
        addFabView = null;
    }
}
