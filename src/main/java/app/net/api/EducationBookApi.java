package app.net.api;

import com.google.gson.reflect.TypeToken;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import app.util.GsonUtil;
import callback.ResultCallback;

/**
 * Server calls for EducationBook rows (the sync uploads and fetches them): add, update, delete by server id,
 * get by server id.
 */
public class EducationBookApi {

    public static void addEducationBook(EducationBook item, ResultCallback<Integer> callback) {
        ActionRequest.post("AddOneEducationBook", GsonUtil.toJson2(item), false, new TypeToken<BaseResult<Integer>>() {}, callback);
    }

    public static void updateEducationBook(EducationBook item, ResultCallback<Boolean> callback) {
        ActionRequest.post("UpdateOneEducationBook", GsonUtil.toJson2(item), false, new TypeToken<BaseResult<Boolean>>() {}, callback);
    }

    public static void deleteEducationBook(int serverId, ResultCallback<Boolean> callback) {
        ActionRequest.post("DeleteOneEducationBook", String.valueOf(serverId), true, new TypeToken<BaseResult<Boolean>>() {}, callback);
    }

    public static void getEducationBook(int serverId, ResultCallback<EducationBook> callback) {
        ActionRequest.post("GetEducationBookByServerId", String.valueOf(serverId), false, new TypeToken<BaseResult<EducationBook>>() {}, callback);
    }
}
