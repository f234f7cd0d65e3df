package app.net.api;

import com.google.gson.reflect.TypeToken;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;

import app.util.GsonUtil;
import callback.ResultCallback;

/**
 * Server calls for EduTranscript rows (the sync uploads and fetches them): add, update, delete by server id,
 * get by server id.
 */
public class EduTranscriptApi {

    public static void addEduTranscript(EduTranscript item, ResultCallback<EduTranscript> callback) {
        ActionRequest.post("AddOneEduTranscript", GsonUtil.toJson2(item), false, new TypeToken<BaseResult<EduTranscript>>() {}, callback);
    }

    public static void updateEduTranscript(EduTranscript item, ResultCallback<EduTranscript> callback) {
        ActionRequest.post("UpdateOneEduTranscript", GsonUtil.toJson2(item), false, new TypeToken<BaseResult<EduTranscript>>() {}, callback);
    }

    public static void deleteEduTranscript(int serverId, ResultCallback<Boolean> callback) {
        ActionRequest.post("DeleteOneEduTranscript", String.valueOf(serverId), true, new TypeToken<BaseResult<Boolean>>() {}, callback);
    }

    public static void getEduTranscript(int serverId, ResultCallback<EduTranscript> callback) {
        ActionRequest.post("GetEduTranscriptByServerId", String.valueOf(serverId), false, new TypeToken<BaseResult<EduTranscript>>() {}, callback);
    }
}
