/*
 * Shows a bottom-anchored dialog that guides the user to add one of three home-screen widgets,
 * chosen by widgetType (1 notes, 2 diary, 3 account), with a matching image and title. The static
 * show methods and Companion create and show it. onCreate decides once whether widget pinning is
 * supported: if not, the confirm button opens a help web page; otherwise it asks AppWidgetManager
 * to pin the widget and passes a broadcast PendingIntent. A runtime-registered PinWidgetReceiver
 * catches that broadcast and runs AddSuccessCallback, which shows a toast and dismisses the
 * dialog, while AddErrorCallback shows the message and turns the button into the help link. The
 * receiver is tracked in pinReceiver and pinReceiverContext and removed on the broadcast, before
 * the next request, or in onStop.
 */
package com.melvoza.obvabex.dialog;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import config.ApiConfig;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.diary.appwidget.DiaryAppWidget;
import com.melvoza.obvabex.module.mibetix.appwidget.KeepAccountAppWidget;
import com.melvoza.obvabex.module.notes.appwidget.NoteAppWidget;
import com.melvoza.obvabex.module.other.WebViewActivity;

import app.binding.AppWidgetGuideDialogBinding;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.ui2.ToastUtils;

import app.almanac.DeviceRomChecker;

import kotlin.jvm.internal.Lambda;

/**
 * 添加桌面小组件的引导弹窗
 */
public final class AppWidgetGuideDialog extends AppCompatDialog {
    /**
     * The same action string builds both the IntentFilter and the PendingIntent's Intent, so the
     * two must stay identical for the receiver to fire.
     */
    private final static String ACTION_PIN_APPWIDGET = "com.melvoza.obvabex.action.pin.widget";

    /**
     * 1 note, 2 diary, 3 account; for the image any other value falls back to the account picture,
     * but requestPinAppWidget rejects it.
     */
    private final int widgetType;
    private final String title;
    private AppWidgetGuideDialogBinding binding;
    private PinWidgetReceiver pinReceiver;
    /**
     * Kept with pinReceiver because a receiver must be unregistered from the Context it was
     * registered on; both are null whenever nothing is registered.
     */
    private Context pinReceiverContext;

    private AppWidgetGuideDialog(Context context, int widgetType, String title) {
        super(context);
        this.widgetType = widgetType;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AppWidgetGuideDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        configureWindow();

        binding.actionText.setText(title);
        int imgRes;
        // Types 1 and 2 get their own pictures; every other value, including 3, shows the account
        // guide image.
        switch (widgetType) {
            case 1:
                imgRes = R.drawable.ic_appwidget_guide_note;
                break;
            case 2:
                imgRes = R.drawable.ic_appwidget_guide_diary;
                break;
            default:
                imgRes = R.drawable.ic_appwidget_guide_fast_account;
                break;
        }
        binding.imageView.setImageResource(imgRes);
        AppCompatImageView ivBtnClose = binding.closeButton;
        AppUtilsKt.setOnSingleClickListener(ivBtnClose, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                dismiss();
                return Unit.INSTANCE;
            }
        });
        // Support is checked once here; if a later request fails anyway, AddErrorCallback switches
        // the button to the help link.
        if (!isPinWidgetSupported()) {
            binding.confirmButton.setText("如何添加小组件");
            AppCompatTextView confirmButton = binding.confirmButton;
            AppUtilsKt.setOnSingleClickListener(confirmButton, new Function1<View, Unit>() {

                @Override
                public Unit invoke(View view) {
                    WebViewActivity.start(getContext(), "添加桌面小组件", ApiConfig.BASE_URL + "help/index/widget_helper.html");
                    return Unit.INSTANCE;
                }
            });
        } else {
            binding.confirmButton.setText("添加小组件");
            AppCompatTextView confirmButton = binding.confirmButton;
            AppUtilsKt.setOnSingleClickListener(confirmButton, new Function1<View, Unit>() {

                @Override
                public Unit invoke(View view) {
                    // Fresh callback instances per click; they act on this dialog through the
                    // inner-class reference.
                    AppWidgetGuideDialog.this.requestPinAppWidget(getContext(), new AddSuccessCallback(), new AddErrorCallback());
                    return Unit.INSTANCE;
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any pending receiver when the dialog stops, so a pin confirmation arriving
        // afterwards no longer shows the success toast.
        unregisterPinReceiver();
    }

    private void unregisterPinReceiver() {
        // The null check lets this run from onStop, before each request and from the receiver
        // itself, since unregistering a receiver twice throws IllegalArgumentException.
        if (pinReceiver != null) {
            pinReceiverContext.unregisterReceiver(pinReceiver);
            pinReceiver = null;
            pinReceiverContext = null;
        }
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // Dims the content behind to 24% while the dialog spans the full width at the bottom of
        // the screen.
        lp.dimAmount = 0.24f;
        window.setAttributes(lp);
        // A default ColorDrawable has color 0, which is transparent; with the decor padding
        // cleared, the layout's own background reaches the window edges.
        window.setBackgroundDrawable(new ColorDrawable());
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
    }

    private boolean isPinWidgetSupported() {
        boolean supported = false;
        // isRequestPinAppWidgetSupported and requestPinAppWidget exist only from API 26 (O); below
        // that, or on a ROM flagged by DeviceRomChecker, the help-link path is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!DeviceRomChecker.isRestrictedRom()) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(App.getAppContext());
                supported = appWidgetManager.isRequestPinAppWidgetSupported();
            }
        }
        return supported;
    }

    private void requestPinAppWidget(final Context context, final Function0<Unit> success, final Function1<? super String, Unit> error) {
        try {
            int apiLevel = Build.VERSION.SDK_INT;
            // Checked again here so each failure reason reports its own message through error
            // instead of silently doing nothing.
            if (apiLevel < Build.VERSION_CODES.O) {
                error.invoke("系统版本过低请手动添加小部件");
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (!appWidgetManager.isRequestPinAppWidgetSupported()) {
                error.invoke("请手动添加小部件");
                return;
            }
            ComponentName componentName;
            // Unlike the image switch, type 3 is matched explicitly, and any other value reports
            // failure instead of pinning.
            switch (widgetType) {
                case 1:
                    componentName = new ComponentName(context, NoteAppWidget.class);
                    break;
                case 2:
                    componentName = new ComponentName(context, DiaryAppWidget.class);
                    break;
                case 3:
                    componentName = new ComponentName(context, KeepAccountAppWidget.class);
                    break;
                default:
                    error.invoke("添加失败");
                    return;
            }
            // The receiver must be registered before the request so it can catch the broadcast.
            // Each click replaces the previous receiver.
            unregisterPinReceiver();
            // The existing receiver is removed just before this, so at most one PinWidgetReceiver
            // is registered at a time.
            IntentFilter filter = new IntentFilter(ACTION_PIN_APPWIDGET);
            PinWidgetReceiver receiver = new PinWidgetReceiver(success);
            context.registerReceiver(receiver, filter);
            pinReceiver = receiver;
            pinReceiverContext = context;
            Intent intent = new Intent(ACTION_PIN_APPWIDGET);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every request;
            // the system sends it only once the widget has actually been pinned.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            appWidgetManager.requestPinAppWidget(componentName, null, successCallback);
        } catch (Throwable e) {
            error.invoke("添加出错了");
        }
    }

    // 小组件添加成功后由系统回调的广播，收到一次后即注销
    private class PinWidgetReceiver extends BroadcastReceiver {
        private final Function0<Unit> success;

        private PinWidgetReceiver(Function0<Unit> success) {
            this.success = success;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters before running success, so a single confirmation runs the callback once.
            unregisterPinReceiver();
            success.invoke();
        }
    }

    private class AddSuccessCallback extends Lambda<Unit> implements Function0<Unit> {
        AddSuccessCallback() {
            // Arity 0 for the Kotlin Lambda base, matching Function0.
            super(0);
        }

        @Override
        public Unit invoke() {
            showAddSuccess();
            return Unit.INSTANCE;
        }

        private void showAddSuccess() {
            ToastUtils.showText(getContext(), "添加成功", 0);
            // Dismissing leads to onStop, which then finds the receiver already unregistered.
            dismiss();
        }
    }

    private class AddErrorCallback extends Lambda<Unit> implements Function1<String, Unit> {
        AddErrorCallback() {
            // Arity 1, matching the single message argument of Function1.
            super(1);
        }

        @Override
        public Unit invoke(String s) {
            showErrorAndReset(s);
            return Unit.INSTANCE;
        }

        private void showErrorAndReset(String it) {
            ToastUtils.showText(getContext(), it, 1);
            // Replaces the pin action for the rest of this dialog's life, so later clicks open the
            // help page rather than retrying.
            binding.confirmButton.setText("如何添加小组件");
            AppCompatTextView confirmButton = binding.confirmButton;
            AppUtilsKt.setOnSingleClickListener(confirmButton, new Function1<View, Unit>() {

                @Override
                public Unit invoke(View view) {
                    WebViewActivity.start(getContext(), "添加桌面小组件", ApiConfig.BASE_URL + "help/index/widget_helper.html");
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * The static methods below forward to this instance, so callers can use either style; each
     * call builds and shows a new dialog.
     */
    public static final Companion Companion = new Companion();

    public static final void showDiaryGuide(Context context) {
        Companion.showDiaryGuide(context);
    }

    public static final void showMibeTixGuide(Context context) {
        Companion.showMibeTixGuide(context);
    }

    public static final void showNoteGuide(Context context) {
        Companion.showNoteGuide(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void showNoteGuide(Context context) {
            // Each show method pairs a widgetType with the title placed in actionText; the title
            // is display text only.
            AppWidgetGuideDialog dialog = new AppWidgetGuideDialog(context, 1, "逸记便签");
            dialog.show();
        }

        public final void showDiaryGuide(Context context) {
            AppWidgetGuideDialog dialog = new AppWidgetGuideDialog(context, 2, "日记贴贴");
            dialog.show();
        }

        public final void showMibeTixGuide(Context context) {
            AppWidgetGuideDialog dialog = new AppWidgetGuideDialog(context, 3, "快账桌面速记");
            dialog.show();
        }
    }
}
