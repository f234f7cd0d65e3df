/*
 * Stores and reads a health journal in SQLite: HealthyRecord parent rows, their MentalHealth,
 * SportRecord and DietRecord child rows, and an image table for mental-health and diet items.
 * Every method is static and gets its database from the DatabaseManager singleton. Write methods
 * loop over beans, log exceptions through Timber instead of throwing, and call closeDatabase in
 * finally; read methods close only their cursor. Parent inserts stamp the new row id onto child
 * beans before the child methods run, and parent updates and deletes pass each bean's child lists
 * on to the per-table methods. Deleting sets deleteFlag to 1 and keeps the row, and every query
 * selects only rows whose deleteFlag is 0.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.healthy.model.DietRecordBean;
import com.melvoza.obvabex.module.healthy.model.DietRecordImage;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;
import com.melvoza.obvabex.module.healthy.model.MentalHealthBean;
import com.melvoza.obvabex.module.healthy.model.MentalHealthImage;
import com.melvoza.obvabex.module.healthy.model.SportRecordBean;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

/**
 * No fields or instance state; callers use only the static methods, so nothing is shared between
 * calls except what sits in the database.
 */
public class HealthyRecordDao {
	/**
	 * Rewrites each SportRecord row matched by the bean's id and sets modifyTime to now.
	 * insertTime and deleteFlag are not put, so both keep their stored values. No transaction
	 * wraps the loop, so rows updated before an exception stay updated and the remaining beans are
	 * skipped.
	 */
	public static void updateSportRecords(List<SportRecordBean> sportRecordBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		try {
			String mTabName = "SportRecord";
			for (int i = 0; i < sportRecordBeans.size(); i++) {
				SportRecordBean recordBean = sportRecordBeans.get(i);

				ContentValues updateValues = new ContentValues();
				updateValues.put("healthyRecordId", recordBean.getHealthyRecordId());
				updateValues.put("sportType", recordBean.getSportType());
				updateValues.put("title", recordBean.getTitle());
				updateValues.put("descStr", recordBean.getDescStr());
				updateValues.put("size", recordBean.getSize());
				updateValues.put("targetSize", recordBean.getTargetSize());
				updateValues.put("weeklyCycle", recordBean.getWeeklyCycle());
				updateValues.put("modifyTime", System.currentTimeMillis());

				// A bean whose id matches no row changes nothing, because update returns 0 and
				// raises no error. The success line below is logged after every call whether or
				// not a row matched.
				mDatabase.update(mTabName, updateValues, "id=?", new String[] { "" + recordBean.getId() });
				Timber.e("updataSportRecordBean success ");
			}
		} catch (Exception ex) {
			Timber.e("updataSportRecordBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Inserts each bean as a new DietRecord row with deleteFlag 0 and both timestamps set to now.
	 * The images are collected with their new parent ids and written in one pass once every record
	 * has been inserted.
	 */
	public static void addDietRecords(List<DietRecordBean> dietRecordBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		List<DietRecordImage> dietImages = new ArrayList<>();
		try {
			String mTabName = "DietRecord";
			for (int i = 0; i < dietRecordBeans.size(); i++) {
				DietRecordBean recordBean = dietRecordBeans.get(i);

				ContentValues values = new ContentValues();
				values.put("healthyRecordId", recordBean.getHealthyRecordId());
				values.put("dietType", recordBean.getDietType());
				values.put("title", recordBean.getTitle());
				values.put("content", recordBean.getContent());
				values.put("insertType", recordBean.getInsertType());
				values.put("insertTime", System.currentTimeMillis());
				values.put("modifyTime", System.currentTimeMillis());
				values.put("deleteFlag", 0);

				// insert returns the new rowid as a long, or -1 when the row could not be written.
				// The cast to int fits the bean setters.
				int result = (int) mDatabase.insert(mTabName, null, values);
				DietRecordImage dietRecordImage = recordBean.getImage();
				// Only beans that carry an image are linked. The new row id becomes the image's
				// dietRecordId, which is the key queryDietRecordImage and
				// deleteDietRecordImagesByRecordIds later match on.
				if (dietRecordImage != null && result != 0) {
					dietRecordImage.setDietRecordId(result);
					dietImages.add(dietRecordImage);
				}
			}
			// Runs after the loop, so every image already holds its parent id. addDietRecordImages
			// catches its own exceptions, so an image failure never reaches the catch below.
			addDietRecordImages(dietImages);
		} catch (Exception ex) {
			Timber.e("addDietRecordBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Inserts one DietRecordImage row per image with insertTime set to now. imageFormat is always
	 * ".jpg", whatever the bean holds. An empty list inserts nothing.
	 */
	private static void addDietRecordImages(List<DietRecordImage> recordImages) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		try {
			// Fetched inside try, so a failure to open the database is logged here instead of
			// being thrown to the caller.
			SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
			String mTabName = "DietRecordImage";
			for (DietRecordImage recordImage : recordImages) {
				ContentValues values = new ContentValues();
				values.put("sID", recordImage.getSId());
				values.put("imagePath", recordImage.getImagePath());
				values.put("serverPath", recordImage.getServerPath());
				values.put("dietRecordId", recordImage.getDietRecordId());
				values.put("imageRecognition", recordImage.getImageRecognition());
				values.put("imageWidth", recordImage.getImageWidth());
				values.put("imageHeight", recordImage.getImageHeight());
				values.put("address", recordImage.getAddress());
				values.put("imageFormat", ".jpg");
				values.put("insertTime", System.currentTimeMillis());

				long result = mDatabase.insert(mTabName, null, values);
				if (result != -1) {// 不能等于
					Timber.e("addDietRecordImage success");
				}
			}
		} catch (Exception ex) {
			Timber.e(ex);
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Inserts each HealthyRecord, then copies the new row id into every mental-health, sport and
	 * diet bean of that record. Those beans are gathered from all records and written after the
	 * loop. insertTime comes from the bean here, while the child methods stamp their own time.
	 * Example: two records inserted as ids 7 and 8 with one sport item each give sport beans with
	 * healthyRecordId 7 and 8, and one addSportRecords call writes both.
	 */
	public static void addHealthyRecords(List<HealthyRecordBean> healthyRecordBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		List<MentalHealthBean> mentalHealthBeans = new ArrayList<>();
		List<SportRecordBean> sportRecordBeans = new ArrayList<>();
		List<DietRecordBean> dietRecordBeans = new ArrayList<>();
		try {
			String mTabName = "HealthyRecord";
			for (int i = 0; i < healthyRecordBeans.size(); i++) {
				HealthyRecordBean recordBean = healthyRecordBeans.get(i);

				ContentValues values = new ContentValues();
				values.put("mainType", recordBean.getMainType());
				values.put("startTime", recordBean.getStartTime());
				values.put("sourceWeight", recordBean.getSourceWeight());
				values.put("todayWeight", recordBean.getTodayWeight());
				values.put("targetWeight", recordBean.getTargetWeight());
				values.put("isRecordWeight", recordBean.getIsRecordWeight());
				values.put("todayYourselfStr", recordBean.getTodayYourselfStr());
				// isMode is the column queryHealthyRecords filters on, so a record shows up only
				// for the mode stored here.
				values.put("isMode", recordBean.getIsMode());
				values.put("insertTime", recordBean.getInsertTime());
				values.put("modifyTime", System.currentTimeMillis());
				values.put("deleteFlag", 0);

				int result = (int) mDatabase.insert(mTabName, null, values);

				List<MentalHealthBean> beans = recordBean.getMentalHealthList();
				// The beans are changed in place, so after this call the caller's objects carry
				// the new parent id. When result is 0 the record's children are not collected at
				// all.
				if (beans != null && result != 0) {
					for (MentalHealthBean healthBean : beans) {
						healthBean.setHealthyRecordId(result);
						mentalHealthBeans.add(healthBean);
					}
				}
				List<SportRecordBean> sportBeans = recordBean.getSportRecordList();
				if (sportBeans != null && result != 0) {
					for (SportRecordBean sportRecordBean : sportBeans) {
						sportRecordBean.setHealthyRecordId(result);
						sportRecordBeans.add(sportRecordBean);
					}
				}
				List<DietRecordBean> dietBeans = recordBean.getDietRecordList();
				if (dietBeans != null && result != 0) {
					for (DietRecordBean recordDietBean : dietBeans) {
						recordDietBean.setHealthyRecordId(result);
						dietRecordBeans.add(recordDietBean);
					}
				}
			}
			// Children are written only after every parent exists, so their healthyRecordId values
			// point at real rows. Each child method catches its own exceptions, so a failing child
			// table leaves the other two to run.
			addMentalHealthRecords(mentalHealthBeans);
			addDietRecords(dietRecordBeans);
			addSportRecords(sportRecordBeans);
		} catch (Exception ex) {
			Timber.e("addDietRecordBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Flags every MentalHealth row as deleted and then adds the given records. HealthyRecord,
	 * SportRecord and DietRecord rows stay as they are, so earlier records of those kinds remain
	 * visible to the queries.
	 */
	public static void replaceHealthyRecords(List<HealthyRecordBean> healthyRecordBeans) {
		deleteAllMentalHealthRecords();
		addHealthyRecords(healthyRecordBeans);
	}

	/**
	 * Inserts each mental-health bean with deleteFlag 0 and both timestamps set to now. It then
	 * writes the attached images with the new row id as mentalHealthId.
	 */
	public static void addMentalHealthRecords(List<MentalHealthBean> mentalHealthBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		List<MentalHealthImage> mentalHealthImages = new ArrayList<>();
		try {
			String mTabName = "MentalHealth";
			for (int i = 0; i < mentalHealthBeans.size(); i++) {
				MentalHealthBean bean = mentalHealthBeans.get(i);

				ContentValues values = new ContentValues();
				values.put("healthyRecordId", bean.getHealthyRecordId());
				values.put("recordType", bean.getRecordType());
				values.put("mentalType", bean.getMentalType());
				values.put("name", bean.getName());
				values.put("content", bean.getContent());
				values.put("starGradeSize", bean.getStarGradeSize());
				values.put("insertTime", System.currentTimeMillis());
				values.put("modifyTime", System.currentTimeMillis());
				values.put("deleteFlag", 0);

				int result = (int) mDatabase.insert(mTabName, null, values);
				MentalHealthImage mentalHealthImage = bean.getImage();
				// result > 0 excludes the -1 that insert returns on failure, so only images whose
				// parent row was written get queued.
				if (mentalHealthImage != null && result > 0) {
					mentalHealthImage.setMentalHealthId(result);
					mentalHealthImages.add(mentalHealthImage);
				}

			}
			addMentalHealthImages(mentalHealthImages);
		} catch (Exception ex) {
			Timber.e("addDietRecordBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Inserts one MentalHealthImage row per image, keyed to its parent by mentalHealthId.
	 * imageFormat is always ".jpg" and insertTime is now.
	 */
	private static void addMentalHealthImages(List<MentalHealthImage> recordImages) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		try {
			SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
			String mTabName = "MentalHealthImage";
			for (MentalHealthImage recordImage : recordImages) {
				ContentValues values = new ContentValues();
				values.put("sID", recordImage.getSId());
				values.put("imagePath", recordImage.getImagePath());
				values.put("serverPath", recordImage.getServerPath());
				values.put("mentalHealthId", recordImage.getMentalHealthId());
				values.put("imageRecognition", recordImage.getImageRecognition());
				values.put("imageWidth", recordImage.getImageWidth());
				values.put("imageHeight", recordImage.getImageHeight());
				values.put("address", recordImage.getAddress());
				values.put("imageFormat", ".jpg");
				values.put("insertTime", System.currentTimeMillis());

				long result = mDatabase.insert(mTabName, null, values);
				if (result != -1) {// 不能等于
					Timber.e("addMentalHealthImage success");
				}
			}
		} catch (Exception ex) {
			Timber.e("addMentalHealthImage faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Inserts each sport bean as a new row with deleteFlag 0. Sport items have no image table, so
	 * nothing follows the loop. healthyRecordId must already be set on the bean, as
	 * addHealthyRecords does.
	 */
	public static void addSportRecords(List<SportRecordBean> sportRecordBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		try {
			String mTabName = "SportRecord";
			for (int i = 0; i < sportRecordBeans.size(); i++) {
				SportRecordBean recordBean = sportRecordBeans.get(i);

				ContentValues values = new ContentValues();
				values.put("healthyRecordId", recordBean.getHealthyRecordId());
				values.put("sportType", recordBean.getSportType());
				values.put("title", recordBean.getTitle());
				values.put("descStr", recordBean.getDescStr());
				values.put("size", recordBean.getSize());
				values.put("targetSize", recordBean.getTargetSize());
				values.put("weeklyCycle", recordBean.getWeeklyCycle());
				values.put("insertTime", System.currentTimeMillis());
				values.put("modifyTime", System.currentTimeMillis());
				values.put("deleteFlag", 0);

				long result = mDatabase.insert(mTabName, null, values);
				if (result != -1) {
					Timber.e("addSportRecordBean success ");
				}
			}
		} catch (Exception ex) {
			Timber.e("addSportRecordBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Marks MentalHealth rows as deleted without looking at any bean list.
	 */
	public static void deleteAllMentalHealthRecords() {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		ArrayList<Integer> mentalHealthIds = new ArrayList<>();
		try {
			String tableName = "MentalHealth";

			ContentValues values = new ContentValues();
			values.put("deleteFlag", 1);

			// A null whereClause matches every row, so all MentalHealth rows, including rows
			// already flagged, get deleteFlag 1.
			mDatabase.update(tableName, values, null, null);

			deleteMentalHealthImagesByRecordIds(mentalHealthIds);

		} catch (Exception ex) {
			Timber.e("deleteAllMentalHealthBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Flags each DietRecord row by id. Ids of beans that carry an image are queued so their image
	 * rows are flagged afterwards. A bean with no image in memory leaves its image rows untouched
	 * even if some exist in the table.
	 */
	public static void deleteDietRecords(List<DietRecordBean> recordBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		List<Integer> dietRecordIds = new ArrayList<>();
		try {
			String tableName = "DietRecord";
			for (int i = 0; i < recordBeans.size(); i++) {
				DietRecordBean recordBean = recordBeans.get(i);

				ContentValues values = new ContentValues();
				values.put("deleteFlag", 1);

				mDatabase.update(tableName, values, "id=?", new String[] { "" + recordBean.getId() });
				if (recordBean.getImage() != null)
					dietRecordIds.add(recordBean.getId());
			}
			deleteDietRecordImagesByRecordIds(dietRecordIds);
		} catch (Exception ex) {
			Timber.e("deleteDietRecordBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Each update matches on dietRecordId, so it flags every image row of that record, not just
	 * one. Example: ids [3, 9] flag all DietRecordImage rows whose dietRecordId is 3 or 9.
	 */
	private static void deleteDietRecordImagesByRecordIds(List<Integer> dietRecordIds) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		try {
			SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
			String tableName = "DietRecordImage";
			for (Integer id : dietRecordIds) {
				ContentValues values = new ContentValues();
				values.put("deleteFlag", 1);

				mDatabase.update(tableName, values, "dietRecordId=?", new String[] { "" + id });
				Timber.e("deleteDietRecordImage success ");
			}

		} catch (Exception ex) {
			Timber.e("deleteDietRecordImage faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * 根据ids 批量删除HealthyRecord
	 */
	public static void deleteHealthyRecords(List<HealthyRecordBean> healthyRecordBeans) {
		// The children deleted here come from the lists held by each bean, not from a query, so
		// child rows the bean does not list keep deleteFlag 0.
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();

		List<MentalHealthBean> mentalHealthBeans = new ArrayList<MentalHealthBean>();
		List<SportRecordBean> sportRecordBeans = new ArrayList<SportRecordBean>();
		List<DietRecordBean> dietRecordBeans = new ArrayList<DietRecordBean>();
		try {
			String tableName = "HealthyRecord";
			for (int i = 0; i < healthyRecordBeans.size(); i++) {
				HealthyRecordBean recordBean = healthyRecordBeans.get(i);

				ContentValues values = new ContentValues();
				values.put("deleteFlag", 1);

				// update returns how many rows it changed. 0 means no HealthyRecord has this id,
				// and then none of its children are flagged.
				long result = mDatabase.update(tableName, values, "id=?", new String[] { "" + recordBean.getId() });
				if (result != 0) {
					List<MentalHealthBean> beans = recordBean.getMentalHealthList();
					if (beans != null) {
						for (MentalHealthBean healthBean : beans) {
							mentalHealthBeans.add(healthBean);
						}
					}
					List<SportRecordBean> sportBeans = recordBean.getSportRecordList();
					if (sportBeans != null) {
						for (SportRecordBean sportRecordBean : sportBeans) {
							sportRecordBeans.add(sportRecordBean);
						}
					}
					List<DietRecordBean> dietBeans = recordBean.getDietRecordList();
					if (dietBeans != null) {
						for (DietRecordBean recordDietBean : dietBeans) {
							dietRecordBeans.add(recordDietBean);
						}
					}
				}
			}
			// Each call catches its own exceptions, so a failure in one child table does not stop
			// the other two.
			deleteMentalHealthRecords(mentalHealthBeans);
			deleteDietRecords(dietRecordBeans);
			deleteSportRecords(sportRecordBeans);
		} catch (Exception ex) {
			Timber.e("addDietRecordBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Flags each MentalHealth row by id and queues ids of beans that carry an image, so that those
	 * records' image rows are flagged too.
	 */
	public static void deleteMentalHealthRecords(List<MentalHealthBean> mentalHealthBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		List<Integer> mentalHealthIds = new ArrayList<>();
		try {
			String tableName = "MentalHealth";
			for (int i = 0; i < mentalHealthBeans.size(); i++) {
				MentalHealthBean bean = mentalHealthBeans.get(i);

				ContentValues values = new ContentValues();
				values.put("deleteFlag", 1);

				// "id="+"?" builds the same clause "id=?" used elsewhere, with the id bound as a
				// string argument.
				mDatabase.update(tableName, values, "id="+"?", new String[] { bean.getId() + "" });
				if (bean.getImage() != null) {
					mentalHealthIds.add(bean.getId());
				}
			}
			deleteMentalHealthImagesByRecordIds(mentalHealthIds);

		} catch (Exception ex) {
			Timber.e("deleteMentalHealthBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Flags every MentalHealthImage row whose mentalHealthId is in the list. An empty list leaves
	 * the table unchanged.
	 */
	private static void deleteMentalHealthImagesByRecordIds(List<Integer> mentalHealthIds) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		try {
			SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
			String tableName = "MentalHealthImage";

			for (Integer id : mentalHealthIds) {
				ContentValues values = new ContentValues();
				values.put("deleteFlag", 1);

				mDatabase.update(tableName, values, "mentalHealthId=?", new String[] { "" + id });
				Timber.e("deleteMentalHealthImageById success ");
			}

		} catch (Exception ex) {
			Timber.e("deleteMentalHealthImageById faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Flags each SportRecord row by id. Sport items have no images, so no second pass is needed.
	 */
	public static void deleteSportRecords(List<SportRecordBean> sportRecordBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		try {
			String tableName = "SportRecord";
			for (int i = 0; i < sportRecordBeans.size(); i++) {
				SportRecordBean recordBean = sportRecordBeans.get(i);

				ContentValues values = new ContentValues();
				values.put("deleteFlag", 1);

				mDatabase.update(tableName, values, "id=?", new String[] { "" + recordBean.getId() });
				Timber.e("deleteSportRecordBean success ");
			}

		} catch (Exception ex) {
			Timber.e("deleteSportRecordBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Returns the live diet items of one HealthyRecord, each with its first live image. An empty
	 * list means no rows. When an exception is thrown, the rows built before it are still
	 * returned, because the method returns after finally. It does not call closeDatabase.
	 */
	public static List<DietRecordBean> queryDietRecords(int healthyRecordId) {
		List<DietRecordBean> beanList = new ArrayList<DietRecordBean>();
		DatabaseManager dbManager = DatabaseManager.getInstance();
		Cursor cursor = null;
		try {
			SQLiteDatabase mDatabase = dbManager.getReadableDatabase();
			// The healthyRecordId is an int, so the concatenated SQL holds only digits. SQLite column names
			// ignore case, so DeleteFlag matches deleteFlag. Rows come oldest first by insertTime.
			String sql = "select * from DietRecord where healthyRecordId=" + healthyRecordId + " and " + "DeleteFlag=0 order by insertTime  ";
			cursor = mDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				DietRecordBean dietRecordBean = new DietRecordBean();
				// If a column is missing, getColumnIndex returns -1 and the getter throws, which
				// ends the loop with the rows read so far.
				dietRecordBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				dietRecordBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
				dietRecordBean.setDietType(cursor.getInt(cursor.getColumnIndex("dietType")));
				dietRecordBean.setHealthyRecordId(cursor.getInt(cursor.getColumnIndex("healthyRecordId")));
				dietRecordBean.setInsertType(cursor.getInt(cursor.getColumnIndex("insertType")));
				dietRecordBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				// Runs one extra query per diet row while this cursor is still open, so N rows
				// cost N+1 queries.
				dietRecordBean.setImage(queryDietRecordImage(dietRecordBean.getId()));

				beanList.add(dietRecordBean);
			}

		} catch (Exception ex) {
			Timber.e(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return beanList;
	}

	/**
	 * Returns the first live image row for a diet record, or null when there is none. With no
	 * ORDER BY, the query does not fix which row comes first when several match. imageWidth,
	 * imageHeight and imageFormat are not read back.
	 */
	private static DietRecordImage queryDietRecordImage(int dietRecordId) {
		DatabaseManager dbManager = DatabaseManager.getInstance();

		Cursor cursor = null;
		DietRecordImage recordImage = null;
		try {
			SQLiteDatabase mDatabase = dbManager.getReadableDatabase();

			String sql = "select * from " + "DietRecordImage where dietRecordId=" + dietRecordId + " AND DeleteFlag=0  ";

			cursor = mDatabase.rawQuery(sql, null);

			if (cursor.moveToNext()) {
				recordImage = new DietRecordImage();
				recordImage.setDietRecordId(cursor.getInt(cursor.getColumnIndex("dietRecordId")));
				recordImage.setImageId(cursor.getInt(cursor.getColumnIndex("imageID")));
				recordImage.setServerPath(cursor.getString(cursor.getColumnIndex("serverPath")));
				recordImage.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
				recordImage.setSId(cursor.getInt(cursor.getColumnIndex("sID")));
				recordImage.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				recordImage.setImageRecognition(cursor.getString(cursor.getColumnIndex("imageRecognition")));
			}

			// The return inside try still runs finally first, so the cursor is closed before the
			// value leaves.
			return recordImage;
		} catch (Exception ex) {
			Timber.e(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return recordImage;
	}

	/**
	 * Returns live HealthyRecord rows for one mode, newest insertTime first, each with its diet,
	 * sport and mental-health lists filled. The byte is concatenated as decimal digits, so mode 1
	 * gives "isMode=1". N records cost 1 + 3N queries, plus one image query per diet or
	 * mental-health item.
	 */
	public static List<HealthyRecordBean> queryHealthyRecords(byte isMode) {
		List<HealthyRecordBean> beanList = new ArrayList<HealthyRecordBean>();
		DatabaseManager dbManager = DatabaseManager.getInstance();
		Cursor cursor = null;
		try {
			SQLiteDatabase mDatabase = dbManager.getReadableDatabase();

			String sql = "select * from HealthyRecord where  DeleteFlag=0 and isMode=" + isMode + " order by insertTime desc ";

			cursor = mDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				HealthyRecordBean recordBean = new HealthyRecordBean();
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				recordBean.setId(id);
				recordBean.setMainType(cursor.getInt(cursor.getColumnIndex("mainType")));
				recordBean.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
				recordBean.setSourceWeight(cursor.getFloat(cursor.getColumnIndex("sourceWeight")));
				recordBean.setTodayWeight(cursor.getFloat(cursor.getColumnIndex("todayWeight")));
				recordBean.setTargetWeight(cursor.getFloat(cursor.getColumnIndex("targetWeight")));
				// The cast keeps the low 8 bits of the stored int, which matches what
				// addHealthyRecords put from the byte getters.
				recordBean.setIsRecordWeight((byte) cursor.getInt(cursor.getColumnIndex("isRecordWeight")));
				recordBean.setIsMode((byte) cursor.getInt(cursor.getColumnIndex("isMode")));
				recordBean.setTodayYourselfStr(cursor.getString(cursor.getColumnIndex("todayYourselfStr")));
				recordBean.setInsertTime(cursor.getLong(cursor.getColumnIndex("insertTime")));

				// Each child query returns an empty list rather than null, even when it fails, so
				// these setters never receive null from here.
				recordBean.setDietRecordList(queryDietRecords(id));
				recordBean.setSportRecordList(querySportRecords(id));
				recordBean.setMentalHealthList(queryMentalHealthRecords(id));

				beanList.add(recordBean);
			}

		} catch (Exception ex) {
			Timber.e(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// Hands back the rows read so far, also when an error was thrown.
			return beanList;
		}
	}

	/**
	 * Takes mode 1 and returns the record with the largest insertTime, since queryHealthyRecords
	 * sorts descending. It returns null when there is none.
	 */
	public static HealthyRecordBean queryFirstHealthyRecord() {
		List<HealthyRecordBean> beanList = queryHealthyRecords((byte) 1);
		if (beanList != null && beanList.size() > 0) {
			return beanList.get(0);
		}
		return null;
	}

	/**
	 * Returns the live mental-health items of one HealthyRecord, oldest insertTime first, each
	 * with its first live image attached.
	 */
	public static List<MentalHealthBean> queryMentalHealthRecords(int healthyRecordId) {
		List<MentalHealthBean> mentalHealthBeans = new ArrayList<MentalHealthBean>();

		DatabaseManager dbManager = DatabaseManager.getInstance();

		Cursor cursor = null;

		try {
			SQLiteDatabase mDatabase = dbManager.getReadableDatabase();

			String sql = "select * from MentalHealth where healthyRecordId=" + healthyRecordId + " and " + "DeleteFlag=0 order by insertTime  ";
			cursor = mDatabase.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				MentalHealthBean mentalHealthBean = new MentalHealthBean();
				mentalHealthBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				mentalHealthBean.setHealthyRecordId(cursor.getInt(cursor.getColumnIndex("healthyRecordId")));
				mentalHealthBean.setRecordType(cursor.getInt(cursor.getColumnIndex("recordType")));
				mentalHealthBean.setMentalType(cursor.getInt(cursor.getColumnIndex("mentalType")));
				mentalHealthBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				mentalHealthBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
				mentalHealthBean.setStarGradeSize(cursor.getFloat(cursor.getColumnIndex("starGradeSize")));
				// Like the diet query, this runs one image query per row while the outer cursor is
				// open.
				mentalHealthBean.setImage(queryMentalHealthImage(mentalHealthBean.getId()));

				mentalHealthBeans.add(mentalHealthBean);
			}

		} catch (Exception ex) {
			Timber.e(ex);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			// Hands back the rows read so far, also when an error was thrown.
			return mentalHealthBeans;
		}
	}

	/**
	 * Returns the first live image row for a mental-health item, or null when none matches. Width,
	 * height and format are not read back.
	 */
	private static MentalHealthImage queryMentalHealthImage(int mentalHealthId) {
		DatabaseManager dbManager = DatabaseManager.getInstance();

		Cursor cursor = null;
		MentalHealthImage recordImage = null;
		try {
			SQLiteDatabase mDatabase = dbManager.getReadableDatabase();

			String sql = "select * from " + "MentalHealthImage where mentalHealthId=" + mentalHealthId + " AND DeleteFlag=0  ";

			cursor = mDatabase.rawQuery(sql, null);

			if (cursor.moveToNext()) {
				recordImage = new MentalHealthImage();
				recordImage.setMentalHealthId(cursor.getInt(cursor.getColumnIndex("mentalHealthId")));
				recordImage.setImageId(cursor.getInt(cursor.getColumnIndex("imageID")));
				recordImage.setServerPath(cursor.getString(cursor.getColumnIndex("serverPath")));
				recordImage.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
				recordImage.setSId(cursor.getInt(cursor.getColumnIndex("sID")));
				recordImage.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				recordImage.setImageRecognition(cursor.getString(cursor.getColumnIndex("imageRecognition")));
			}

		} catch (Exception ex) {
			Timber.e(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return recordImage;
	}

	/**
	 * Returns the live sport items of one HealthyRecord. With no ORDER BY, the SQL does not fix
	 * the row order, unlike the diet and mental-health queries.
	 */
	public static List<SportRecordBean> querySportRecords(int healthyRecordId) {
		DatabaseManager dbManager = DatabaseManager.getInstance();

		List<SportRecordBean> beanList = new ArrayList<SportRecordBean>();
		Cursor cursor = null;
		try {
			SQLiteDatabase mDatabase = dbManager.getReadableDatabase();

			String sql = "select * from " + "SportRecord where healthyRecordId=" + healthyRecordId + " AND deleteFlag=0  ";

			cursor = mDatabase.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				SportRecordBean sportrecord = new SportRecordBean();
				sportrecord.setId(cursor.getInt(cursor.getColumnIndex("id")));
				sportrecord.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				sportrecord.setDescStr(cursor.getString(cursor.getColumnIndex("descStr")));
				sportrecord.setHealthyRecordId(cursor.getInt(cursor.getColumnIndex("healthyRecordId")));
				sportrecord.setSportType(cursor.getInt(cursor.getColumnIndex("sportType")));
				sportrecord.setSize(cursor.getFloat(cursor.getColumnIndex("size")));
				sportrecord.setTargetSize(cursor.getFloat(cursor.getColumnIndex("targetSize")));
				// weeklyCycle is read and written as a string, so whatever format the bean holds
				// is stored unchanged.
				sportrecord.setWeeklyCycle(cursor.getString(cursor.getColumnIndex("weeklyCycle")));

				beanList.add(sportrecord);
			}

		} catch (Exception ex) {
			Timber.e("querySportRecordBean faild " + ex.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			// Hands back the rows read so far, also when an error was thrown.
			return beanList;
		}
	}

	/**
	 * Rewrites each DietRecord row by id and then handles its image in one of three ways. A null
	 * image flags that record's image rows as deleted, an image with id 0 is inserted, and any
	 * other image is updated by imageID. Example: record 5 with no image flags every
	 * DietRecordImage row with dietRecordId 5. Inserted images keep whatever dietRecordId the bean
	 * carries, because this method does not set it.
	 */
	public static void updateDietRecords(List<DietRecordBean> recordBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		List<Integer> dietRecordIds = new ArrayList<>();
		List<DietRecordImage> dietAddImages = new ArrayList<>();
		List<DietRecordImage> dietUpdateImages = new ArrayList<>();
		try {
			String tableName = "DietRecord";
			for (int i = 0; i < recordBeans.size(); i++) {
				DietRecordBean recordBean = recordBeans.get(i);

				ContentValues values = new ContentValues();
				values.put("healthyRecordId", recordBean.getHealthyRecordId());
				values.put("dietType", recordBean.getDietType());
				values.put("title", recordBean.getTitle());
				values.put("content", recordBean.getContent());
				values.put("insertType", recordBean.getInsertType());
				values.put("modifyTime", System.currentTimeMillis());
				// Writing deleteFlag 0 makes a record that was flagged visible to the queries
				// again.
				values.put("deleteFlag", 0);

				int count = mDatabase.update(tableName, values, "id=?", new String[] { "" + recordBean.getId() });
				// A bean whose id matches no row is skipped entirely, image included, so update
				// never inserts a missing record.
				if (count != 0) {
					DietRecordImage recordImage = recordBean.getImage();
					if (recordImage == null) {
						dietRecordIds.add(recordBean.getId());
					} else {
						// Images without an id are new and get inserted.
						if (recordImage.getImageId() == 0) {
							dietAddImages.add(recordImage);
						} else {
							dietUpdateImages.add(recordImage);
						}
					}
				}
			}
			// The add, update and delete passes each catch their own exceptions and touch separate
			// images, so the order among them only decides which runs first.
			addDietRecordImages(dietAddImages);
			updateDietRecordImages(dietUpdateImages);
			deleteDietRecordImagesByRecordIds(dietRecordIds);
		} catch (Exception ex) {
			Timber.e("deleteDietRecordBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Rewrites each image row matched by imageID and sets deleteFlag to 0, so a flagged image
	 * becomes visible again. insertTime is not put and keeps its stored value.
	 */
	private static void updateDietRecordImages(List<DietRecordImage> recordImages) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		try {
			SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
			String tableName = "DietRecordImage";
			for (DietRecordImage image : recordImages) {
				ContentValues values = new ContentValues();
				values.put("sID", image.getSId());
				values.put("imagePath", image.getImagePath());
				values.put("serverPath", image.getServerPath());
				values.put("dietRecordId", image.getDietRecordId());
				values.put("imageRecognition", image.getImageRecognition());
				values.put("imageWidth", image.getImageWidth());
				values.put("imageHeight", image.getImageHeight());
				values.put("address", image.getAddress());
				values.put("imageFormat", ".jpg");
				values.put("deleteFlag", 0);

				mDatabase.update(tableName, values, "imageID=?", new String[] { "" + image.getImageId() });
				Timber.e("deleteDietRecordImage success ");
			}

		} catch (Exception ex) {
			Timber.e("deleteDietRecordImage faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Rewrites each HealthyRecord row by id. insertTime, isMode and deleteFlag are not put, so all
	 * three keep their stored values. Only when the update matched a row are its child lists
	 * passed to the child update methods. Those methods only update rows by id, so a child without
	 * a stored row is not added.
	 */
	public static void updateHealthyRecords(List<HealthyRecordBean> healthyRecordBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		List<MentalHealthBean> mentalHealthBeans = new ArrayList<MentalHealthBean>();
		List<SportRecordBean> sportRecordBeans = new ArrayList<SportRecordBean>();
		List<DietRecordBean> dietRecordBeans = new ArrayList<DietRecordBean>();
		try {
			String tableName = "HealthyRecord";
			for (int i = 0; i < healthyRecordBeans.size(); i++) {
				HealthyRecordBean recordBean = healthyRecordBeans.get(i);

				ContentValues values = new ContentValues();

				values.put("mainType", recordBean.getMainType());
				values.put("startTime", recordBean.getStartTime());
				values.put("sourceWeight", recordBean.getSourceWeight());
				values.put("todayWeight", recordBean.getTodayWeight());
				values.put("targetWeight", recordBean.getTargetWeight());
				values.put("isRecordWeight", recordBean.getIsRecordWeight());
				values.put("todayYourselfStr", recordBean.getTodayYourselfStr());
				values.put("modifyTime", System.currentTimeMillis());

				// 0 means no row has this id, and then the record's children are not touched
				// either.
				long result = mDatabase.update(tableName, values, "id=?", new String[] { "" + recordBean.getId() });
				if (result != 0) {
					List<MentalHealthBean> beans = recordBean.getMentalHealthList();
					if (beans != null) {
						for (MentalHealthBean healthBean : beans) {
							mentalHealthBeans.add(healthBean);
						}
					}
					List<SportRecordBean> sportBeans = recordBean.getSportRecordList();
					if (sportBeans != null) {
						for (SportRecordBean sportRecordBean : sportBeans) {
							sportRecordBeans.add(sportRecordBean);
						}
					}
					List<DietRecordBean> dietBeans = recordBean.getDietRecordList();
					if (dietBeans != null) {
						for (DietRecordBean recordDietBean : dietBeans) {
							dietRecordBeans.add(recordDietBean);
						}
					}
				}
			}
			updateMentalHealthRecords(mentalHealthBeans);
			updateDietRecords(dietRecordBeans);
			updateSportRecords(sportRecordBeans);
		} catch (Exception ex) {
			Timber.e("addDietRecordBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Rewrites each MentalHealth row by id and sorts its image into delete, insert or update, like
	 * updateDietRecords. Unlike the diet version, healthyRecordId and deleteFlag are not put here,
	 * so a flagged item stays flagged.
	 */
	public static void updateMentalHealthRecords(List<MentalHealthBean> mentalHealthBeans) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
		List<Integer> mentalHealthIds = new ArrayList<>();
		List<MentalHealthImage> mentalAddImages = new ArrayList<>();
		List<MentalHealthImage> mentalUpdateImages = new ArrayList<>();
		try {
			String tableName = "MentalHealth";
			for (int i = 0; i < mentalHealthBeans.size(); i++) {
				MentalHealthBean bean = mentalHealthBeans.get(i);

				ContentValues values = new ContentValues();
				values.put("recordType", bean.getRecordType());
				values.put("mentalType", bean.getMentalType());
				values.put("name", bean.getName());
				values.put("content", bean.getContent());
				values.put("starGradeSize", bean.getStarGradeSize());
				values.put("modifyTime", System.currentTimeMillis());

				int count = mDatabase.update(tableName, values, "id=?", new String[] { "" + bean.getId() });
				if (count != 0) {
					MentalHealthImage mentalHealthImage = bean.getImage();
					if (mentalHealthImage == null) {
						mentalHealthIds.add(bean.getId());
					} else {
						// Images without an id are new and get inserted.
						if (mentalHealthImage.getImageId() == 0) {
							mentalAddImages.add(mentalHealthImage);
						} else {
							mentalUpdateImages.add(mentalHealthImage);
						}

					}
				}
			}
			// The image passes work on separate groups of images, so each one can fail and log
			// without affecting the others.
			addMentalHealthImages(mentalAddImages);
			updateMentalHealthImages(mentalUpdateImages);
			deleteMentalHealthImagesByRecordIds(mentalHealthIds);
		} catch (Exception ex) {
			Timber.e("updataMentalHealthBean faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * Rewrites each MentalHealthImage row matched by imageID and sets deleteFlag to 0, so a
	 * flagged image is shown again. mentalHealthId is rewritten from the bean and can move an
	 * image to another item.
	 */
	private static void updateMentalHealthImages(List<MentalHealthImage> images) {
		DatabaseManager dbManager = DatabaseManager.getInstance();
		try {
			SQLiteDatabase mDatabase = dbManager.getWritableDatabase();
			String tableName = "MentalHealthImage";

			for (MentalHealthImage image : images) {
				ContentValues values = new ContentValues();
				values.put("sID", image.getSId());
				values.put("imagePath", image.getImagePath());
				values.put("serverPath", image.getServerPath());
				values.put("mentalHealthId", image.getMentalHealthId());
				values.put("imageRecognition", image.getImageRecognition());
				values.put("imageWidth", image.getImageWidth());
				values.put("imageHeight", image.getImageHeight());
				values.put("address", image.getAddress());
				values.put("imageFormat", ".jpg");
				values.put("deleteFlag", 0);

				mDatabase.update(tableName, values, "imageID=?", new String[] { "" + image.getImageId() });
				Timber.e("updataMentalHealthImage success ");

			}

		} catch (Exception ex) {
			Timber.e("updataMentalHealthImage faild " + ex.getMessage());
		} finally {
			dbManager.closeDatabase();
		}
	}

}
