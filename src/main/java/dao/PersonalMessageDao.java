package dao;

import app.database.dao.PersonalRecordDao;

import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

/**
 * The personal archive's message DAO (PersonalRecordDao) under the name the archive screens use.
 */
public class PersonalMessageDao extends PersonalRecordDao {

    public static boolean delete(PersonalMessage message) {
        return deletePersonalMessage(message);
    }
}
