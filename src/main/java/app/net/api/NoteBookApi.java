/*
 * Creates, deletes, reads and modifies notebooks on the server. Each call posts an action name and
 * a data field to ApiConfig.baseUrl and maps the BaseResult reply. Code 200 goes to
 * onSuccess(data), and any other code goes to onFailure(msg). Unparseable bodies and request
 * errors also reach onFailure, with errors logged under HttpNoteBook. Create and modify serialise
 * through NoteBook.toJson4, not the GsonUtil.toJson2 used by the other API classes, so the fields
 * the server receives are decided by that method.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class NoteBookApi {

    // 在云端创建NoteBook
    public static void createNoteBook(NoteBook noteBook, ResultCallback<Integer> callback) {
        // The request body comes from NoteBook.toJson4. Any change to what create sends belongs
        // there, and modifyNoteBook shares it.
        String data = NoteBook.toJson4(noteBook);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "CreateNoteBook")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                // Create answers with an Integer in data, forwarded unchanged. The TypeToken keeps
                // that Integer type for Gson.
                BaseResult<Integer> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<Integer>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        // A 200 reply with no data gives onSuccess a null Integer, which callers
                        // must not unbox blindly.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    // A null parse result means the body did not match BaseResult<Integer>. The
                    // message gets CallerInfo.getCallerLocation() appended after a newline.
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Request errors are logged under HttpNoteBook, and only the exception message,
                // possibly null, is passed on.
                Timber.tag("HttpNoteBook").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 删除云端对应的NoteBook，同时提交markTime
    public static void deleteNoteBook(final int noteBookId, ResultCallback<Boolean> callback) {
        // The notebook id is sent as decimal text, e.g. 15 becomes data=15.
        String data = String.valueOf(noteBookId);
        // markTime carries the current milliseconds from DateUtils3 as text alongside the id.
        String markTime = String.valueOf(DateUtils3.getCurrentMillis());
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "DeleteOneNoteBook")
                .addParams("data", data).addParams("markTime", markTime).build()
                .execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<Boolean> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<Boolean>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The Boolean is forwarded as received, so false or null can arrive
                        // through onSuccess.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.tag("HttpNoteBook").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 查找指定id的云端NoteBook
    public static void getNoteBook(final int noteBookId, ResultCallback<NoteBook> callback) {
        // Read by id: the id goes as decimal text in data.
        String data = String.valueOf(noteBookId);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "GetOneNoteBook")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<NoteBook> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<NoteBook>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        // On code 200 the NoteBook parsed from data is handed over; if data is
                        // absent this is null.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.tag("HttpNoteBook").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 修改云端对应的NoteBook
    public static void modifyNoteBook(NoteBook noteBook, ResultCallback<Boolean> callback) {
        // Uses the same toJson4 serialiser as createNoteBook, so create and modify send the same
        // shape of body.
        String data = NoteBook.toJson4(noteBook);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "ModifyNoteBook")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                // Modify replies with a Boolean in data, forwarded as-is on code 200.
                BaseResult<Boolean> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<Boolean>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.tag("HttpNoteBook").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
