/*
 * Looks up and updates Notes_NoteBook records on the server. A record is found either by a server
 * note id and server notebook id pair or by its own server id. Each call posts an action name with
 * data, plus data2 for the pair lookup, to ApiConfig.baseUrl. It unwraps a
 * BaseResult<Notes_NoteBook> reply: code 200 passes data to onSuccess, and other codes pass msg to
 * onFailure. Unparseable bodies and request errors also end in onFailure. All three methods log
 * errors under the HttpNoteChapter tag.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.CallerInfo;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class NotesNoteBookApi {

    // 通过serverNoteId和serverNoteBookId找到对应的Notes_NoteBook
    public static void findByServerNoteIdAndServerNoteBookId(int serverNoteId, int serverNoteBookId, ResultCallback<Notes_NoteBook> callback) {
        // The two ids travel in separate fields, note id in data and notebook id in data2. For
        // example, note 12 with notebook 3 sends data=12 and data2=3, and swapping the arguments
        // queries a different pair.
        String data = String.valueOf(serverNoteId);
        String data2 = String.valueOf(serverNoteBookId);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "FindByServerNoteIdAndServerNoteBookId")
                .addParams("data", data).addParams("data2", data2).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<Notes_NoteBook> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<Notes_NoteBook>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        // A 200 reply with empty data passes null to onSuccess, so success does
                        // not by itself mean a record was found.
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
                Timber.tag("HttpNoteChapter").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 通过id找到对应的Notes_NoteBook
    public static void findNotesNoteBookById(int serverId, ResultCallback<Notes_NoteBook> callback) {
        // The record's own server id is sent as decimal text, e.g. 9 becomes data=9.
        String data = String.valueOf(serverId);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "FindNotesNoteBookById")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<Notes_NoteBook> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<Notes_NoteBook>>() {});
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
                Timber.tag("HttpNoteChapter").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 修改关联对象
    public static void updateNotesNoteBook(Notes_NoteBook notesNoteBook, ResultCallback<Notes_NoteBook> callback) {
        // The whole object is serialised with GsonUtil.toJson2. On code 200 the server's copy is
        // parsed into a new Notes_NoteBook and not written back into the argument.
        String data = GsonUtil.toJson2(notesNoteBook);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "UpdateNotesNoteBook")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<Notes_NoteBook> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<Notes_NoteBook>>() {});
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
                // Update failures share the HttpNoteChapter log tag with the two lookups, and only
                // the exception message reaches the callback.
                Timber.tag("HttpNoteChapter").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
