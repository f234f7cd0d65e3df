/*
 * Shows a bottom-anchored dialog with three rows: a sound-reminder toggle, a row that opens a
 * chat-reminder helper screen, and a row that opens background whitelist help. onCreate inflates
 * the binding, applies the window layout, then reads the "remind_sound" preference (default on) to
 * pick the speaker icon. Tapping the sound row flips that preference, swaps the icon to match, and
 * reports the new value to the server when a user is logged in. The stored preference is the only
 * state; the icon is always redrawn from the value just written.
 */
package com.melvoza.obvabex.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.alarm.activity.WhiteListActivity;
import com.melvoza.obvabex.module.other.HelperWechatActivity;
import com.melvoza.obvabex.utils.ui.ToastHelper;

import app.net.api.UserSoundApi;

import app.binding.NotificationSettingDialogBinding;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import network.EmptyCallback;

import app.prefs.PrefsHelper;

/**
 * 提醒设置窗口（声音提醒开关、微信提醒、后台白名单帮助）
 */
public final class NotificationSettingDialog extends AppCompatDialog {

    /**
     * Assigned in onCreate; the click handlers and icon loads read it, so nothing here works
     * before the dialog has been created.
     */
    private NotificationSettingDialogBinding binding;

    public NotificationSettingDialog(Context context) {
        super(context);
    }


    /**
     * Makes the dialog full width, as tall as its content, pinned to the bottom with a light dim;
     * does nothing if the dialog has no window.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.BOTTOM;
        attr.dimAmount = 0.24F;

        window.setAttributes(attr);
        // An empty ColorDrawable is transparent, and zero decor padding lets the layout reach the
        // screen edges instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable());
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = NotificationSettingDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupWindow();

        // A missing preference counts as on, the same default the toggle handler uses, so the
        // first icon and the first tap agree.
        boolean sound = PrefsHelper.getBooleanOr("remind_sound", true);
        if (sound) {
            GlideKt.withContext(getContext())
                    .load(R.drawable.alarm_voice_open)
                    .into(binding.voiceIcon);
        } else {
            GlideKt.withContext(getContext())
                    .load(R.drawable.alarm_voice_close)
                    .into(binding.voiceIcon);
        }

        AppUtilsKt.setOnSingleClickListener(binding.wechatRow, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                // Any failure to start the screen is swallowed, so a tap can never crash the
                // dialog.
                try {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), HelperWechatActivity.class);
                    getContext().startActivity(intent);
                } catch (Throwable ignore) {
                }
                return Unit.INSTANCE;

            }
        });

        AppUtilsKt.setOnSingleClickListener(binding.voiceRow, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                // Reads the stored value at tap time rather than a cached flag, so each tap
                // inverts whatever is saved; e.g. stored true writes false, loads the closed icon
                // and sends 0.
                if (PrefsHelper.getBooleanOr("remind_sound", true)) {
                    //关闭声音提醒
                    PrefsHelper.putBoolean("remind_sound", false);
                    GlideKt.withContext(getContext())
                            .load(R.drawable.alarm_voice_close)
                            .into(binding.voiceIcon);
                    // Only a logged-in user is synced to the server (0 = off, 1 = on); the local
                    // preference and icon change either way.
                    if (App.getApp().getLoginUser() != null)
                        new UserSoundApi().setUserSound(App.getApp().getLoginUser().getId(), 0, new EmptyCallback());
                    ToastHelper.showWithGravity(getContext(), "关闭声音提醒，仅震动提示", 0, 17, 0, 0);
                } else {
                    //打开声音提醒
                    PrefsHelper.putBoolean("remind_sound", true);
                    GlideKt.withContext(getContext())
                            .load(R.drawable.alarm_voice_open)
                            .into(binding.voiceIcon);
                    if (App.getApp().getLoginUser() != null)
                        new UserSoundApi().setUserSound(App.getApp().getLoginUser().getId(), 1, new EmptyCallback());
                    ToastHelper.showWithGravity(getContext(), "打开声音提醒，同时震动提示", 0, 17, 0, 0);
                }
                return Unit.INSTANCE;
            }
        });

        AppUtilsKt.setOnSingleClickListener(binding.helpRow, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                try {
                    // Launch errors are ignored here too, keeping the dialog open if the whitelist
                    // screen cannot start.
                    getContext().startActivity(new Intent(getContext(), WhiteListActivity.class));
                } catch (Throwable ignore) {
                }
                return Unit.INSTANCE;
            }
        });
    }
}
