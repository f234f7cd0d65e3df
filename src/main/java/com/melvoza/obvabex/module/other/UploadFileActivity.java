/*
 * Shows a list screen whose RecyclerView is filled from the files LiveData of an activity-scoped
 * UploadFileViewModel. onCreate inflates the binding, sets up the action bar and the list, asks
 * the view model to refresh, then observes its files and hands each emitted list to the adapter.
 * The adapter and the view model are both created lazily on first access. onResume and onPause
 * mark the visit as a page start and end in StatService.
 */
package com.melvoza.obvabex.module.other;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.melvoza.obvabex.adapter.UploadFileAdapter;
import com.melvoza.obvabex.module.other.viewmodel.UploadFileViewModel;
import com.baidu.mobstat.StatService;

import app.binding.UploadFileBinding;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UploadFileActivity extends AppCompatActivity {

    public static final Companion companion = new Companion(null);
    /**
     * Built on the first getAdapter call, which is initRecyclerView in onCreate; every later call
     * returns that same instance.
     */
    private final Lazy adapter = LazyKt.lazy(AdapterProvider.INSTANCE);
    private final Lazy viewModel;
    private UploadFileBinding binding;

    public UploadFileActivity() {
        // Created in the constructor because the supplier is an inner class that needs this
        // activity; the view model itself is fetched only when getViewModel is first called.
        this.viewModel = LazyKt.lazy(new ViewModelSupplier());
    }

    public static final void start(Context context) {
        companion.start(context);
    }

    private final UploadFileAdapter getAdapter() {
        return (UploadFileAdapter) this.adapter.getValue();
    }

    private final UploadFileViewModel getViewModel() {
        return (UploadFileViewModel) this.viewModel.getValue();
    }

    private final void initRecyclerView() {
        // binding is assigned only in onCreate, so calling this any earlier throws the
        // uninitialized-property error.
        UploadFileBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        RecyclerView recyclerView = currentBinding.recyclerView;
        recyclerView.setAdapter(this.getAdapter());
        recyclerView.addItemDecoration((RecyclerView.ItemDecoration) (new ItemOffsetDecoration()));
    }

    private static final void updateList(UploadFileActivity this$0, List it) {
        // Replaces the adapter's whole data set with the latest list emitted by the view model.
        this$0.getAdapter().setNewData((List) it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UploadFileBinding inflatedBinding = UploadFileBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(layoutInflater)");
        this.binding = inflatedBinding;
        if (inflatedBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        this.setContentView(inflatedBinding.getRoot());
        if (this.getSupportActionBar() != null) {
            ActionBar actionBar = this.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar = this.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar = this.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar = this.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        // The RecyclerView is wired to the adapter here, before any list is observed.
        this.initRecyclerView();
        this.getViewModel().refreshFiles();
        // With the activity as lifecycle owner, LiveData delivers lists only while the activity is
        // started and drops the observer when it is destroyed.
        this.getViewModel().getFiles().observe(this, files -> updateList(this, files));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The up arrow enabled in onCreate arrives as android.R.id.home; it closes the screen, and
        // the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume uses the same page name string, so the start and end events pair up.
        StatService.onPageEnd((Context) this, "上传列表界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart((Context) this, "上传列表界面");
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Launches by explicit class with no extras, so the caller only has to supply a
            // non-null context.
            context.startActivity(new Intent(context, UploadFileActivity.class));
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    final class ViewModelSupplier extends Lambda<UploadFileViewModel> implements Function0<UploadFileViewModel> {
        ViewModelSupplier() {
            super(0);
        }

        @Override
        public final UploadFileViewModel invoke() {
            // Scoped to this activity, so the view model survives configuration changes and every
            // lookup from this activity returns the same instance.
            return (UploadFileViewModel) ViewModelProviders.of(UploadFileActivity.this).get(UploadFileViewModel.class);
        }
    }
}
