package app.net.api;

import com.google.gson.reflect.TypeToken;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;

import app.util.GsonUtil;
import callback.ResultCallback;

/**
 * Server calls for EduProblemSet rows (the sync uploads and fetches them): add, update, delete by server id,
 * get by server id.
 */
public class EduProblemSetApi {

    public static void addEduProblemSet(EduProblemSet item, ResultCallback<Integer> callback) {
        ActionRequest.post("AddOneEduProblemSet", GsonUtil.toJson2(item), false, new TypeToken<BaseResult<Integer>>() {}, callback);
    }

    public static void updateEduProblemSet(EduProblemSet item, ResultCallback<Boolean> callback) {
        ActionRequest.post("UpdateOneEduProblemSet", GsonUtil.toJson2(item), false, new TypeToken<BaseResult<Boolean>>() {}, callback);
    }

    public static void deleteEduProblemSet(int serverId, ResultCallback<Boolean> callback) {
        ActionRequest.post("DeleteOneEduProblemSet", String.valueOf(serverId), true, new TypeToken<BaseResult<Boolean>>() {}, callback);
    }

    public static void getEduProblemSet(int serverId, ResultCallback<EduProblemSet> callback) {
        ActionRequest.post("GetEduProblemSetByServerId", String.valueOf(serverId), false, new TypeToken<BaseResult<EduProblemSet>>() {}, callback);
    }
}
