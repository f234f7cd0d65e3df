package app.net.api;

import com.google.gson.reflect.TypeToken;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.MibeTix;

import app.util.GsonUtil;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.SmsMsg;

import java.util.List;

/**
 * Server calls for MibeTix rows (the sync uploads and fetches them): add, update, delete by server id,
 * get by server id; and the server's reading of bank text messages into bills.
 */
public class MibeTixApi {

    public static void addMibeTix(MibeTix item, ResultCallback<Integer> callback) {
        ActionRequest.post("AddMibeTix", GsonUtil.toJson2(item), false, new TypeToken<BaseResult<Integer>>() {}, callback);
    }

    public static void updateMibeTix(MibeTix item, ResultCallback<Boolean> callback) {
        ActionRequest.post("UpdateMibeTix", GsonUtil.toJson2(item), false, new TypeToken<BaseResult<Boolean>>() {}, callback);
    }

    public static void deleteMibeTix(int serverId, ResultCallback<Boolean> callback) {
        ActionRequest.post("DeleteMibeTix", String.valueOf(serverId), true, new TypeToken<BaseResult<Boolean>>() {}, callback);
    }

    public static void getMibeTix(int serverId, ResultCallback<MibeTix> callback) {
        ActionRequest.post("GetOneMibeTix", String.valueOf(serverId), false, new TypeToken<BaseResult<MibeTix>>() {}, callback);
    }

    /** Sends the messages (JSON list) to AnalyzeSmsMessages; the reply holds the bills read from them. */
    public static void analyzeSmsMessages(List<SmsMsg> messages, ResultCallback<List<MibeTix>> callback) {
        ActionRequest.post("AnalyzeSmsMessages", GsonUtil.toJson2(messages), false, new TypeToken<BaseResult<List<MibeTix>>>() {}, callback);
    }
}
