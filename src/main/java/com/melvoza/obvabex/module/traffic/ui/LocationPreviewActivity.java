/*
 * Shows one location on a map page rendered in a WebView. A caller starts it through launch, which
 * packs an address label and coordinates into the Intent. onCreate inflates the layout and stores
 * the binding that every other method reads, then wires the back button and calls
 * loadLocationPage. That method reads an HTML template from the assets, fills its {{longitude}}
 * and {{latitude}} placeholders with coordinates passed through LocationHelper.gcj02ToWgs84, and
 * loads the result. The pause, resume and destroy callbacks forward the activity lifecycle to the
 * same WebView.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import app.binding.LocationPreviewBinding;

import app.almanac.LocationHelper;

import app.personal.util.Keep;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

@Keep
public final class LocationPreviewActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned once in onCreate; every access checks it and throws an uninitialized-property error
     * if a method runs before that assignment.
     */
    private LocationPreviewBinding binding;

    /**
     * Any failure here, such as an IOException from opening the asset, is rethrown unchecked
     * through sneakyThrow, so it escapes onCreate instead of leaving a blank page.
     */
    private final void loadLocationPage() {
        try {
            LocationPreviewBinding locationPreviewBinding = this.binding;
            if (locationPreviewBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // These settings must be applied before loadDataWithBaseURL below, because they govern
            // how that page is rendered and whether its scripts run.
            WebSettings webSetting = locationPreviewBinding.webView.getSettings();
            webSetting.setBlockNetworkImage(false);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setAllowContentAccess(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setMixedContentMode(0);
            LocationPreviewBinding locationPreviewBinding2 = this.binding;
            if (locationPreviewBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView = locationPreviewBinding2.addressView;

            // A missing address extra falls back to a fixed title. launch always puts this extra,
            // but its value is null when that caller passed null.
            String stringExtra = getIntent().getStringExtra("address");
            if (stringExtra == null) {
                stringExtra = "位置查看";
            }
            textView.setText(stringExtra);

            InputStream open = getAssets().open("map/location-preview.html");
            Intrinsics.checkNotNullExpressionValue(open, "assets.open(\"map/location-preview.html\")");
            Charset charset = Charsets.UTF_8;
            // The template is decoded as UTF-8 and read through an 8192-char buffer.
            InputStreamReader inputStreamReader = new InputStreamReader(open, charset);
            BufferedReader bufferedReader;
            if ((Object) inputStreamReader instanceof BufferedReader) {
                bufferedReader = (BufferedReader) (Object) inputStreamReader;
            } else {
                bufferedReader = new BufferedReader(inputStreamReader, 8192);
            }
            String obj;
            // The reader is closed whether readText succeeds or throws; on failure the original
            // throwable is rethrown after closing.
            try {
                obj = TextStreamsKt.readText(bufferedReader);
            } catch (Throwable throwable) {
                try {
                    throw throwable;
                } finally {
                    CloseableKt.closeFinally(bufferedReader, throwable);
                }
            }
            CloseableKt.closeFinally(bufferedReader, null);
            // The default coordinates apply only when the extras are absent. launch always stores
            // both, using 0.0 for a null string, so a launch with a null latitude yields 0.0
            // rather than the default.
            LocationHelper.LatLng2 gcj02ToWgs84 = LocationHelper.gcj02ToWgs84(getIntent().getDoubleExtra("latitude", 39.909187d), getIntent().getDoubleExtra("longitude", 116.397455d));
            // Replacement is case-sensitive and covers every occurrence. For example, a converted
            // longitude of 116.39 turns each {{longitude}} into 116.39, and latitude is then
            // handled the same way.
            String replace = StringsKt.replace(obj, "{{longitude}}", String.valueOf(gcj02ToWgs84.getLongitude()), false);
            String obj2 = StringsKt.replace(replace, "{{latitude}}", String.valueOf(gcj02ToWgs84.getLatitude()), false);
            LocationPreviewBinding locationPreviewBinding3 = this.binding;
            if (locationPreviewBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            locationPreviewBinding3.webView.loadDataWithBaseURL("file:///android_asset/map/location-preview.html", obj2, "text/html", "utf-8", null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The binding is created and stored before setContentView and loadLocationPage, both of
        // which read it.
        LocationPreviewBinding inflate = LocationPreviewBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        setContentView(inflate.getRootLayout());
        LocationPreviewBinding locationPreviewBinding = this.binding;
        if (locationPreviewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ImageView imageView = locationPreviewBinding.ivBack;
        Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivBack");
        final class BackClickFunction extends Lambda<Unit> implements Function1<View, Unit> {
            @Override
            public Unit invoke(View view) {
                onBackClick(view);
                return Unit.INSTANCE;
            }

            public final void onBackClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                LocationPreviewActivity.this.finish();
            }

            BackClickFunction() {
                super(1);
            }
        }
        // Tapping the back image only finishes this activity.
        AppUtilsKt.setOnSingleClickListener(imageView, new BackClickFunction());
        loadLocationPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationPreviewBinding locationPreviewBinding = this.binding;
        if (locationPreviewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The WebView is destroyed once the activity goes away, so no call on it is valid
        // afterwards.
        locationPreviewBinding.webView.destroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        LocationPreviewBinding locationPreviewBinding = this.binding;
        if (locationPreviewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The WebView is paused together with the activity, and onResume below resumes it.
        locationPreviewBinding.webView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LocationPreviewBinding locationPreviewBinding = this.binding;
        if (locationPreviewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        locationPreviewBinding.webView.onResume();
    }

    /**
     * Static entry point that forwards to Companion.launch, so Java callers need no Companion
     * reference.
     */
    public static final void launch(Activity activity, String str, String str2, String str3, String str4) {
        Companion.launch(activity, str, str2, str3, str4);
    }

    // Rethrows any throwable without having to declare checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    public static final class Companion {
        private Companion() {
        }

        /**
         * Non-null latitude and longitude strings must parse as doubles, otherwise
         * Double.parseDouble throws NumberFormatException before the activity starts; null becomes
         * 0.0.
         */
        public final void launch(Activity activity, String str, String str2, String str3, String str4) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intent intent = new Intent(activity, LocationPreviewActivity.class);
            intent.putExtra("address", str);
            intent.putExtra("latitude", str2 == null ? 0.0d : Double.parseDouble(str2));
            intent.putExtra("longitude", str3 == null ? 0.0d : Double.parseDouble(str3));
            intent.putExtra("editImagePath", str4);
            activity.startActivity(intent);
        }

        /**
         * Public constructor that takes a marker argument and delegates to the private one, used
         * to build the static Companion field.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
