/*
 * Requests a set of Android runtime permissions from an Activity or a Fragment. It shows an
 * explanatory dialog first, and it sends the user to the app's settings page once a request was
 * denied with no rationale left to show. Each permission set is tracked in preferences under a key
 * from Md5Util.md5 of the joined names, and a stored value marks the set as refused. Both request
 * methods check current grants first and answer the callback at once when every permission is
 * held, so the system prompt appears only after the user taps Next.
 */
package app.almanac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.Consumer;
import android.text.TextUtils;

import app.crypto.Md5Util;
import app.prefs.PrefsHelper;

import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.melvoza.obvabex.widget.PermissionTipDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 申请权限
 */
public final class PermissionHelper {

    public static final Companion companion = new Companion();
    /**
     * Null until the first Next tap, then bound to that call's Activity or Fragment and reused by
     * later requests on this helper.
     */
    private RxPermissions rxPermissions;

    @SuppressLint("CheckResult")
    public final void requestFromActivity(Activity activity,
                                          boolean cancelable,
                                          boolean canceledOnTouchOutside,
                                          boolean showCloseButton,
                                          String nextBtnText,
                                          final String[] permissions,
                                          PermissionBeforeTipDialog.PermissionBean[] permissionBeans,
                                          String refusePermissionTip,
                                          final int iconRes,
                                          final Consumer<Permission> callback) {
        // The names are joined without a separator, so the key depends on their order: the same
        // permissions listed in another order get a separate record.
        final String permissionKey = Md5Util.md5(TextUtils.join("", permissions));
        // An absent or empty stored value counts as no refusal record.
        boolean noRefusedRecord = TextUtils.isEmpty(PrefsHelper.getStringOr(permissionKey, null));

        // 曾被拒绝且不再询问时，未授权则直接引导去设置
        if (!noRefusedRecord) {
            if (companion.checkPermissions(activity, Arrays.copyOf(permissions, permissions.length))) {
                PrefsHelper.remove(permissionKey);
                ArrayList<Permission> grantedList = new ArrayList<>();
                for (String permission : permissions) {
                    grantedList.add(new Permission(permission, true));
                }
                // The callback gets one Permission built from the per-permission granted entries,
                // the same combined shape that requestEachCombined emits.
                callback.accept(new Permission(grantedList));
                return;
            }
            companion.showSettingsDialog(activity, refusePermissionTip, iconRes);
            return;
        }
        // Without a record, permissions that are already granted skip both dialogs.
        if (companion.checkPermissions(activity, Arrays.copyOf(permissions, permissions.length))) {
            PrefsHelper.remove(permissionKey);
            ArrayList<Permission> grantedList = new ArrayList<>();
            for (String permission : permissions) {
                grantedList.add(new Permission(permission, true));
            }
            callback.accept(new Permission(grantedList));
            return;
        }
        PermissionBeforeTipDialog.companion.show(activity,
                cancelable,
                canceledOnTouchOutside,
                showCloseButton,
                nextBtnText, new PermissionBeforeTipDialog.OnNextClickListener() {
                    @Override
                    public void onNextClick(PermissionBeforeTipDialog permissionBeforeTipDialog) {
                        permissionBeforeTipDialog.dismiss();
                        // The activity is cast to FragmentActivity here, so requestFromActivity
                        // needs one; any other Activity throws ClassCastException when Next is
                        // tapped.
                        if (getRxPermissions(PermissionHelper.this) == null) {
                            setRxPermissions(PermissionHelper.this, new RxPermissions((FragmentActivity) activity));
                        }
                        RxPermissions requester = getRxPermissions(PermissionHelper.this);
                        // requestEachCombined merges the results for all requested permissions
                        // into one emission, which onPermissionResult handles.
                        requester.requestEachCombined(
                                Arrays.copyOf(permissions, permissions.length)).subscribe(permission -> onPermissionResult(callback, permissionKey, permissions, activity, refusePermissionTip, iconRes, permission));
                    }

                    private void onPermissionResult(Consumer<Permission> resultCallback, String key, String[] requestedPermissions, Activity hostActivity, String tip, int iconRes, Permission permission) {
                        resultCallback.accept(permission);
                        // A denial with no rationale means the system will not prompt again. The
                        // set is recorded, with the comma-joined names as the value, and the
                        // settings dialog opens after the callback has already received the
                        // denial.
                        if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                            PrefsHelper.putString(key, TextUtils.join(",", requestedPermissions));
                            companion.showSettingsDialog(hostActivity, tip, iconRes);
                        }
                    }
                }, Arrays.copyOf(permissionBeans, permissionBeans.length));
    }

    public static final RxPermissions getRxPermissions(PermissionHelper helper) {
        return helper.rxPermissions;
    }

    public static final void setRxPermissions(PermissionHelper helper, RxPermissions permissions) {
        helper.rxPermissions = permissions;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns true only when every permission is granted, and true for an empty array.
         * Anything other than PERMISSION_GRANTED counts as not granted, including denials
         * through app ops.
         */
        public final boolean checkPermissions(Context context, String... permissions) {
            int length = permissions.length;
            boolean granted = false;
            int i = 0;
            while (true) {
                if (i >= length) {
                    granted = true;
                    break;
                } else if (PermissionChecker.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    // The loop stops at the first permission that is not granted, which leaves
                    // granted false.
                    break;
                } else {
                    i++;
                }
            }
            return granted;
        }

        public final PermissionHelper newInstance() {
            return new PermissionHelper();
        }

        /**
         * Setting only dismisses the dialog, while Jump opens the system app-details screen. No
         * FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity.
         */
        public final void showSettingsDialog(Context context, String text, int iconRes) {
            new PermissionTipDialog(context, new PermissionTipDialog.OnPermissionTipListener() {
                @Override
                public void onSettingClick(PermissionTipDialog permissionTipDialog) {
                    permissionTipDialog.dismiss();
                }

                @Override
                public void onJumpClick(PermissionTipDialog permissionTipDialog) {
                    permissionTipDialog.dismiss();
                    // 跳转到应用详情设置页
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The app-details settings action expects a "package" URI that carries the
                    // app's package name.
                    intent.setData(Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));
                    context.startActivity(intent);
                }
            }).setMessage(text).setIconRes(iconRes).show();
        }
    }

    @SuppressLint({"CheckResult"})
    public final void requestFromFragment(Fragment fragment,
                                          boolean cancelable,
                                          boolean canceledOnTouchOutside,
                                          boolean showCloseButton,
                                          String nextBtnText,
                                          final String[] permissions,
                                          PermissionBeforeTipDialog.PermissionBean[] permissionBeans,
                                          String refusePermissionTip,
                                          final int iconRes,
                                          final Consumer<Permission> callback) {
        // Follows the same flow as requestFromActivity, using the Fragment's context for checks
        // and dialogs. requireContext throws if the fragment is not attached.
        final String permissionKey = Md5Util.md5(TextUtils.join("", permissions));
        boolean noRefusedRecord = TextUtils.isEmpty(PrefsHelper.getStringOr(permissionKey, null));

        // 曾被拒绝且不再询问时，未授权则直接引导去设置
        if (!noRefusedRecord) {
            if (companion.checkPermissions(fragment.requireContext(), Arrays.copyOf(permissions, permissions.length))) {
                PrefsHelper.remove(permissionKey);
                ArrayList<Permission> grantedList = new ArrayList<>();
                for (String permission : permissions) {
                    grantedList.add(new Permission(permission, true));
                }
                callback.accept(new Permission(grantedList));
                return;
            }
            companion.showSettingsDialog(fragment.requireContext(), refusePermissionTip, iconRes);
            return;
        }
        if (companion.checkPermissions(fragment.requireContext(), Arrays.copyOf(permissions, permissions.length))) {
            PrefsHelper.remove(permissionKey);
            ArrayList<Permission> grantedList = new ArrayList<>();
            for (String permission : permissions) {
                grantedList.add(new Permission(permission, true));
            }
            callback.accept(new Permission(grantedList));
            return;
        }
        PermissionBeforeTipDialog.companion.show(fragment.requireContext(), cancelable, canceledOnTouchOutside, showCloseButton, nextBtnText, new PermissionBeforeTipDialog.OnNextClickListener() {
            @Override
            public void onNextClick(PermissionBeforeTipDialog permissionBeforeTipDialog) {
                permissionBeforeTipDialog.dismiss();
                if (getRxPermissions(PermissionHelper.this) == null) {
                    // An RxPermissions built from the Fragment uses it as the request host, so no
                    // Activity cast is needed.
                    setRxPermissions(PermissionHelper.this, new RxPermissions(fragment));
                }
                RxPermissions requester = getRxPermissions(PermissionHelper.this);
                requester.requestEachCombined(Arrays.copyOf(permissions, permissions.length)).subscribe(permission -> onPermissionResult(callback, permissionKey, permissions, fragment, refusePermissionTip, iconRes, permission));
            }

            private void onPermissionResult(Consumer<Permission> resultCallback, String key, String[] requestedPermissions, Fragment hostFragment, String tip, int iconRes, Permission permission) {
                resultCallback.accept(permission);
                if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                    PrefsHelper.putString(key, TextUtils.join(",", requestedPermissions));
                    // requireContext runs when the result arrives, so the fragment must still be
                    // attached at that point or IllegalStateException is thrown.
                    companion.showSettingsDialog(hostFragment.requireContext(), tip, iconRes);
                }
            }
        }, Arrays.copyOf(permissionBeans, permissionBeans.length));
    }

    /**
     * Each call returns a new helper whose RxPermissions slot starts empty.
     */
    public static final PermissionHelper getInstance() {
        return companion.newInstance();
    }

    public static final boolean hasPermissions(Context context, String... permissions) {
        return companion.checkPermissions(context, permissions);
    }

}
