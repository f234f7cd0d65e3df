/*
 * Fetches one almanac record for a date by posting action "GetOneAlmanacByDate", with the date as
 * the "data" form field, to ApiConfig.SERVER_URL. The reply arrives asynchronously in a
 * StringCallback and is parsed into BaseResult<Almanac>. The AlmanacCallback then gets onSuccess
 * only for code 200, and onFailure for any other code, a body that parses to null, or a transport
 * error.
 */
package app.net.api;

import callback.AlmanacCallback;
import config.ApiConfig;
import app.util.CallerInfo;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.Almanac;
import com.melvoza.obvabex.database.model.BaseResult;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class AlmanacApi {

    /**
     * The date string is sent unchanged with no format check, so it must already be in the form
     * the server expects. The method returns at once; the result reaches the caller only through
     * the callback.
     */
    public void getAlmanacByDate(String date, AlmanacCallback callback) {
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "GetOneAlmanacByDate")
                .addParams("data", date)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // The empty anonymous TypeToken subclass keeps the full generic type
                        // BaseResult<Almanac> at runtime, which a plain class literal would lose
                        // to erasure.
                        TypeToken<BaseResult<Almanac>> type = new TypeToken<BaseResult<Almanac>>() {
                        };
                        BaseResult<Almanac> baseResult = GsonUtil.<BaseResult<Almanac>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                Almanac data = baseResult.getData();
                                callback.onSuccess(data);
                            } else {
                                // A non-200 code, and an unparsable body below, are logged
                                // and reported to the callback through onFailure.
                                String msg = baseResult.getMessage();
                                // Tagged with this callback's class name
                                Timber.tag(getClass().getName()).e(msg);
                                callback.onFailure(msg);
                            }
                        } else {
                            // Only this log line carries CallerInfo.getCallerLocation(); the
                            // callback below receives the bare fixed text.
                            Timber.tag(getClass().getName()).e("解析数据失败\n%s", CallerInfo.getCallerLocation());
                            callback.onFailure("解析数据失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport errors are logged with the whole exception under the fixed tag
                        // "HttpAlmanac", not the class-name tag used in onResponse.
                        Timber.tag("HttpAlmanac").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

}
