package com.melvoza.obvabex.module.drawer.education;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;


import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import com.melvoza.obvabex.net.httpclient.UserApi;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import server.AppServer;
import session.UserSession;

import static org.robolectric.Shadows.shadowOf;

/** The start the study screens stand behind: the app's consent and a signed-in user. */
public final class EduTestSupport {

    private EduTestSupport() {
    }

    /** Consent given: the app's SDKs and database start. */
    public static void consent() {
        // Android creates the manifest's providers at process start (WorkManager's initializer);
        // Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        // The fake clock starts near 0, where ClickUtils.isFastClick takes a first tap for a
        // double tap; a device has been up for a while.
        SystemClock.sleep(1000);
    }

    /** The speech service answers each request with some audio; the count of requests it answered. */
    public static AtomicInteger answerSpeech() {
        AtomicInteger spoken = new AtomicInteger();
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            if (!chain.request().url().host().equals("tsn.baidu.com")) {
                return chain.proceed(chain.request());
            }
            spoken.incrementAndGet();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(null, new byte[]{1, 2, 3})).build();
        }).build());
        return spoken;
    }

    /** Consent given and a local user signed in. */
    public static User consentAndSignIn() {
        consent();
        User user = new User();
        user.setUserID(5);
        App.getInstance().setUser(user);
        return user;
    }

    /** The app's SMS-code login against the server replacement; the account's user is signed in. */
    public static User signIn(AppServer server, String phone) {
        UserApi.sendSmsLoginCode(phone).blockingFirst();
        UserSession.setToken(UserApi.smsLogin(phone, server.lastCode(phone)).blockingFirst().getData());
        User user = GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class);
        App.getInstance().setUser(user);
        return user;
    }

    /** Runs the DataOperateIntentService calls a screen queued, as Android would. */
    public static void runQueuedOperations(Application app) {
        Intent queued;
        while ((queued = shadowOf(app).getNextStartedService()) != null) {
            if (DataOperateIntentService.class.getName().equals(queued.getComponent().getClassName())) {
                Robolectric.buildService(DataOperateIntentService.class, queued).create().startCommand(0, 1);
            }
        }
    }

    /** Idles the main thread until found gives a value (the background work done), for up to 5 s. */
    public static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T value = found.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        return found.call();
    }

    /** The first view of the type (with the text, when one is given) under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || root instanceof TextView
                && text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out on a phone-sized screen and taps the row at the position. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            list.layout(0, 0, 1080, 1920);
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A picture saved to the device's shelf (leaf.png), as the editors' gallery panel lists it. */
    public static void savePictureToShelf() throws Exception {
        ContentValues leaf = new ContentValues();
        leaf.put(MediaStore.MediaColumns.DISPLAY_NAME, "leaf.png");
        leaf.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        ContentResolver shelf = RuntimeEnvironment.getApplication().getContentResolver();
        try (OutputStream out = shelf.openOutputStream(shelf.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, leaf))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
