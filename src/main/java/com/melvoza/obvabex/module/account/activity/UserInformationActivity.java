package com.melvoza.obvabex.module.account.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.CircleImageView;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.loader_view.LoaderImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.GsonUtil;
import butterknife.Unbinder;
import event.BindPhoneEvent;
import event.UpdateUserEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The profile (drawer avatar when logged in): avatar, sex, nickname, birthday, profile text and
 * mail are edited here and sent to the server when the screen is left; the phone row binds or
 * changes the phone, the password row changes the password, and logout ends the session.
 */
public class UserInformationActivity extends AppCompatActivity {

    static final int REQUEST_PICK_AVATAR = 31;
    static final int PROFILE_MAX_LENGTH = 100;

    CircleImageView mUserIconView;
    FontTextView mSexView;
    FontEditText mNickNameView;
    FontTextView mBirthdayView;
    FontEditText mProfileView;
    FontTextView mPhoneView;
    FontEditText mMailView;
    LinearLayout mModifyPswView;
    LoaderImageView mNotBindPhoneView;
    FontTextView tvProfileTextLengthView;

    private Unbinder unbinder;
    private User user;
    private boolean saved;
    /** The profile whose save failed; leaving with it unchanged does not send it again. */
    private String unsent;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInformationActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        unbinder = new UserInformationActivity_ViewBinding(this, getWindow().getDecorView());
        user = App.getInstance().getLoginUser();
        if (user == null) {
            LoginActivity.start(this);
            finish();
            return;
        }
        findViewById(R.id.iv_user_information_back).setOnClickListener(v -> onBackPressed());
        mProfileView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvProfileTextLengthView.setText(s.length() + "/" + PROFILE_MAX_LENGTH);
            }
        });
        showUser();
        EventBus.getDefault().register(this);
    }

    private void showUser() {
        user.loadHeadImage(mUserIconView);
        mNickNameView.setText(user.getNickname());
        mSexView.setText(user.getSex());
        mBirthdayView.setText(user.getBirthday() == null ? "" : dateFormat.format(user.getBirthday()));
        mProfileView.setText(user.getProfile());
        mMailView.setText(user.getMail());
        showPhone();
    }

    private void showPhone() {
        boolean bound = !TextUtils.isEmpty(user.getMobile());
        mPhoneView.setText(bound ? user.getMobile() : getString(R.string.user_info_phone_unbound));
        mNotBindPhoneView.setVisibility(bound ? View.GONE : View.VISIBLE);
        mModifyPswView.setVisibility(bound ? View.VISIBLE : View.GONE);
    }

    void onSetUserIconViewClicked() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_AVATAR);
    }

    void onChooseSexClicked() {
        final String[] sexes = getResources().getStringArray(R.array.user_info_sexes);
        new AlertDialog.Builder(this)
                .setItems(sexes, (dialog, which) -> {
                    user.setSex(sexes[which]);
                    mSexView.setText(sexes[which]);
                })
                .show();
    }

    void onChooseBirthdayClicked() {
        Calendar calendar = Calendar.getInstance();
        if (user.getBirthday() != null) calendar.setTime(user.getBirthday());
        new DatePickerDialog(this, (view, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(year, month, day);
            user.setBirthday(chosen.getTime());
            mBirthdayView.setText(dateFormat.format(chosen.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** No phone yet: bind one (type 1 from here binds it on the server); else change it (ChangeMobilePhoneActivity reads the old one). */
    void onPhoneViewClicked() {
        if (TextUtils.isEmpty(user.getMobile())) {
            startActivity(BindingPhoneActivity.createIntent(this, getString(R.string.user_info_bind_title), 1, true));
        } else {
            startActivity(new Intent(this, ChangeMobilePhoneActivity.class).putExtra("mobile", user.getMobile()));
        }
    }

    void onModifyPasswordViewClicked() {
        UpdatePasswordActivity.start(this);
    }

    void onLogoutViewClicked() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.user_info_logout_confirm)
                .setNegativeButton(R.string.lock_cancel, null)
                .setPositiveButton(R.string.user_info_logout, (dialog, which) -> {
                    saved = true;
                    App.getInstance().logout();
                    finish();
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String name = copyAvatar(data.getData());
            if (name != null) {
                user.setPhoto(name);
                user.loadHeadImage(mUserIconView);
            }
        }
    }

    /** Copies the picked picture into the user info folder; its file name, or null on failure. */
    private String copyAvatar(Uri uri) {
        String name = FileUtils.generateFileName(".jpg");
        File target = new File(FileUtils.getUserInfoDir(), name);
        target.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return name;
        } catch (Exception e) {
            Toast.makeText(this, R.string.user_info_avatar_failed, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /** A changed phone is read back from the server; a bound one (a new login) from the session. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String event) {
        if ("event_change_mobile_phone".equals(event)) {
            UserApi.getUserInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onUserInfo, e -> Toast.makeText(this, R.string.user_info_save_failed, Toast.LENGTH_SHORT).show());
        } else if ("firstLogin".equals(event)) {
            User current = App.getInstance().getLoginUser();
            if (current != null) {
                user.setMobile(current.getMobile());
                showPhone();
            }
        }
    }

    /** A phone bound on BindingPhoneActivity is the user's from now on. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneEvent(BindPhoneEvent event) {
        if (event.code == 1) {
            user.setMobile(event.phone);
            App.getInstance().setUser(user);
            showPhone();
        }
    }

    private void onUserInfo(BaseResult<String> result) {
        if (result != null && result.getCode() == 200) {
            user.setMobile(GsonUtil.fromJsonClass(result.getData(), User.class).getMobile());
            App.getInstance().setUser(user);
            showPhone();
        }
    }

    /** Leaving sends the edited profile; the screen closes once the server has it, or when nothing changed since a failed save. */
    @Override
    public void onBackPressed() {
        if (saved) {
            super.onBackPressed();
            return;
        }
        user.setNickname(mNickNameView.getText().toString().trim());
        user.setProfile(mProfileView.getText().toString().trim());
        user.setMail(mMailView.getText().toString().trim());
        String profile = GsonUtil.toJson2(user);
        if (profile != null && profile.equals(unsent)) {
            super.onBackPressed();
            return;
        }
        UserApi.updateUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaved, e -> onSaved(null));
    }

    private void onSaved(BaseResult<Boolean> result) {
        if (result != null && result.getCode() == 200) {
            App.getInstance().setUser(user);
            EventBus.getDefault().post(new UpdateUserEvent());
            saved = true;
            finish();
        } else {
            Toast.makeText(this, R.string.user_info_save_failed, Toast.LENGTH_SHORT).show();
            unsent = GsonUtil.toJson2(user);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }
}
