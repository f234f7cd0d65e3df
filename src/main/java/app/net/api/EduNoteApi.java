package app.net.api;

import com.google.gson.reflect.TypeToken;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;

import app.util.GsonUtil;
import callback.ResultCallback;

/**
 * Server calls for class notes (EduNote rows) that the sync makes: add (returns the new server id),
 * update, delete by server id, get by server id.
 */
public class EduNoteApi {

    public static void addEduNote(EduNote eduNote, ResultCallback<Integer> callback) {
        ActionRequest.post("AddOneEduNote", GsonUtil.toJson2(eduNote), false, new TypeToken<BaseResult<Integer>>() {}, callback);
    }

    public static void updateEduNote(EduNote eduNote, ResultCallback<Boolean> callback) {
        ActionRequest.post("UpdateOneEduNote", GsonUtil.toJson2(eduNote), false, new TypeToken<BaseResult<Boolean>>() {}, callback);
    }

    public static void deleteEduNote(int serverId, ResultCallback<Boolean> callback) {
        ActionRequest.post("DeleteOneEduNote", String.valueOf(serverId), true, new TypeToken<BaseResult<Boolean>>() {}, callback);
    }

    public static void getEduNoteByServerId(int serverId, ResultCallback<EduNote> callback) {
        ActionRequest.post("GetEduNoteByServerId", String.valueOf(serverId), false, new TypeToken<BaseResult<EduNote>>() {}, callback);
    }
}
