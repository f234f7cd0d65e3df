/*
 * Manages PictureInfo records with DBFlow queries keyed by file name, id and a key column.
 * saveOrInsert decides for each record whether to revive a known row or insert a new one, and
 * saveAll runs it over a whole list inside one asynchronous transaction on AppDatabase. A row
 * counts as pending when its status is 0 or below and its delete column is 0. countPending,
 * hasPending and queryPending share that rule, while hasAnyIn requires status to be exactly 0.
 */
package app.database.dao;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import app.db.AppDatabase;
import com.melvoza.obvabex.utils.resource.FileUtils;
import app.util.CollectionUtils;

import com.melvoza.obvabex.database.model.PictureInfo;
import com.melvoza.obvabex.database.model.UploadFileAdapter2;
import com.melvoza.obvabex.utils.resource.ResourceUtils;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class NoteDao {

    /**
     * 单条数据存入或插入
     *
     * @param pictureInfo
     * @param wrapper
     */
    public static void saveOrInsert(PictureInfo pictureInfo, DatabaseWrapper wrapper) {
        // The existing row with the same name is looked up through the same wrapper that the later
        // write uses.
        PictureInfo dbInfo = findByName(pictureInfo.getName(), wrapper);
        if (dbInfo != null) {
            //存在旧数据
            final File file = new File(ResourceUtils.getResourceDir(), dbInfo.getName());
            if (FileUtils.exists(file)) {
                dbInfo.setStatus(0);
                // A null wrapper uses the default database. Otherwise the write goes through the
                // wrapper the transaction supplied.
                if (wrapper == null)
                    dbInfo.save();
                else
                    dbInfo.save(wrapper);
            }
        } else {
            if (wrapper == null)
                pictureInfo.insert();
            else
                pictureInfo.insert(wrapper);
        }
    }

    /**
     * 根据名称查询对象
     */
    public static PictureInfo findByName(String name, DatabaseWrapper wrapper) {
        final PictureInfo pictureInfo;
        // querySingle returns null when no row has this name, and that null is how saveOrInsert
        // chooses to insert.
        if (wrapper == null) {
            pictureInfo = SQLite
                    .select()
                    .from(PictureInfo.class)
                    .where(UploadFileAdapter2.fileNameColumn.eq(name))
                    .querySingle();
        } else {
            pictureInfo = SQLite
                    .select()
                    .from(PictureInfo.class)
                    .where(UploadFileAdapter2.fileNameColumn.eq(name))
                    .querySingle(wrapper);
        }
        return pictureInfo;
    }

    /**
     * 使用Building启动批量更新
     */
    public static void saveAll(List<PictureInfo> pictureInfos) {
        // The transaction runs asynchronously, so saveAll returns before any row is written. Each
        // element goes through saveOrInsert with the transaction's DatabaseWrapper, and failures
        // reach logTransactionError instead of the caller.
        FlowManager.getDatabase(AppDatabase.class)
                .beginTransactionAsync(new ProcessModelTransaction.Builder<>(NoteDao::saveOrInsert)
                        .addAll(pictureInfos).build())
                .error(NoteDao::logTransactionError)
                .build()
                .execute();
    }

    /**
     * 根据记录捕获的任何异常事务
     *
     * @param transaction 当前的成套交易
     * @param throwable   引发的异常
     */
    private static void logTransactionError(Transaction transaction, Throwable throwable) {
        Timber.tag(NoteDao.class.getName()).e(throwable);
    }

    /**
     * 根据名称删除对象
     */
    public static void deleteByName(String name) {
        SQLite
                .delete()
                .from(PictureInfo.class)
                .where(UploadFileAdapter2.fileNameColumn.eq(name))
                .execute();
    }

    public static void deleteById(int id) {
        SQLite
                .delete()
                .from(PictureInfo.class)
                .where(UploadFileAdapter2.idColumn.eq(id))
                .execute();
    }

    public static void updateState(int id, int state) {
        SQLite
                .update(PictureInfo.class)
                .set(UploadFileAdapter2.statusColumn.eq(state))
                .where(UploadFileAdapter2.idColumn.eq(id))
                .execute();
    }

    /**
     * 统计输出待上传数量
     */
    public static long countPending() {
        // For example, rows with status -1, 0 and 1, all with delete 0, give a count of 2.
        return SQLite
                .selectCountOf(UploadFileAdapter2.idColumn)
                .from(PictureInfo.class)
                .where(UploadFileAdapter2.statusColumn.lessThanOrEq(0))
                .and(UploadFileAdapter2.deleteColumn.eq(0))
                .count();
    }

    public static boolean hasPending() {
        return countPending() > 0;
    }

    public static List<PictureInfo> queryPending() {
        // Results are sorted by create time descending, because false means not ascending. They
        // are also grouped by key, so rows sharing a key collapse into one result.
        return SQLite
                .select()
                .from(PictureInfo.class)
                .where(UploadFileAdapter2.statusColumn.lessThanOrEq(0))
                .and(UploadFileAdapter2.deleteColumn.eq(0))
                .orderBy(UploadFileAdapter2.createTimeColumn, false)
                .groupBy(UploadFileAdapter2.keyColumn.getNameAlias())
                .queryList();
    }

    public static boolean hasAnyIn(List<String> keys) {
        // An empty key list returns false without querying.
        if (CollectionUtils.isEmpty(keys)) {
            return false;
        }
        // Only a status of exactly 0 qualifies here, so a row with status -1 counts as pending for
        // countPending but does not make this return true.
        return SQLite
                .select(UploadFileAdapter2.idColumn)
                .from(PictureInfo.class)
                .where(UploadFileAdapter2.deleteColumn.eq(0))
                .and(UploadFileAdapter2.statusColumn.eq(0))
                .and(UploadFileAdapter2.keyColumn.in(keys))
                .hasData();
    }
}
