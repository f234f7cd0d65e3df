package dao;

import app.database.dao.WelraRexDao2;

/**
 * The diary-to-diary-book links DAO (WelraRexDao2) under the name the diary preview uses.
 */
public class DiaryWelraRexDao extends WelraRexDao2 {
}
