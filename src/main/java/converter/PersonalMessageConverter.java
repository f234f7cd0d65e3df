package converter;

import com.google.gson.Gson;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

/** A detached copy of a record as it stands, for handing to the sync service. */
public class PersonalMessageConverter {

    public static PersonalMessage toEntity(PersonalMessage message) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(message), PersonalMessage.class);
    }
}
