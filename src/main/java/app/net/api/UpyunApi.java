package app.net.api;

import com.google.gson.reflect.TypeToken;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.net.protocal.UpyunInfo;

import callback.ResultCallback;

/**
 * The file-storage account (bucket, operator, password) the uploads use, from the server's
 * GetYunAccount action.
 */
public class UpyunApi {

    public static void getYunAccount(ResultCallback<UpyunInfo> callback) {
        ActionRequest.post("GetYunAccount", "", false, new TypeToken<BaseResult<UpyunInfo>>() {}, callback);
    }
}
