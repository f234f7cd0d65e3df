/*
 * Stores a list of time speeds as a JSON string and turns it back into a list on each
 * getTimeSpeeds call.
 */
package app.aunt.holder;

import app.util.GsonUtil;

import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AuntTimeSpeedListHolder {

    private String timeSpeedJson;

    public AuntTimeSpeedListHolder(List<AuntTimeSpeed> timeSpeeds) {
        timeSpeedJson = GsonUtil.toJson2(timeSpeeds);
    }

    public List<AuntTimeSpeed> getTimeSpeeds() {
        return GsonUtil.fromJsonType(timeSpeedJson, new TypeToken<List<AuntTimeSpeed>>(){});
    }
}
