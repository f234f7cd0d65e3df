package app.database.dao;

import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import adjustment.BalanceAdjustmentAmounts;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixSubtotal;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.MibeTix_Voice;

import app.database.DatabaseManager;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * MibeTix 数据访问层
 */
public class MibeTixDao {

    /**
     * Builds one row from the object, inserts it, and then stores at most one image and one voice
     * under the new id. Tag, book and fund-info references are rewritten to local ids along the
     * way, and the caller's fund-info fields can be replaced as a side effect. The return value is
     * the new MibeTixID, with the failure values described at the insert call.
     */
    public int insert(MibeTix mibeTix) {
        // Obtained outside the try so that the finally block can close it on every path, including
        // after a thrown exception.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int mibeTixId = 0;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SID", mibeTix.getSID());
            cv.put("AmountType", mibeTix.getAmountType());
            // Amount is stored as the BigDecimal's text, e.g. 12.50 becomes "12.50", and the read
            // methods parse it back as a double. A null amount throws here, the outer catch logs
            // it, and the method returns 0 with no row written.
            cv.put("Amount", mibeTix.getAmount().toString());
            if (mibeTix.getFTag() != null) {
                // Four outcomes decide TagID. A non-system tag (SystemLabel 0) with a positive
                // server id, on an account that already has a positive SID, is mapped to the local
                // tag holding that server id; e.g. server id 42 stored locally as tag 7 writes 7.
                // If no local tag carries 42, the AmountType default is written instead.
                if (mibeTix.getFTag().getServerId() > 0 && mibeTix.getFTag().getSystemLabel() == 0 && mibeTix.getSID() > 0) {
                    MibeTixTag mibeTixTag = new MibeTixTagDao().findByServerId(mibeTix.getFTag().getServerId());
                    if (mibeTixTag != null) {
                        cv.put("TagID", mibeTixTag.getId());
                    } else {
                        if (mibeTix.getAmountType() == 0) {
                            cv.put("TagID", 1594);
                        } else {
                            cv.put("TagID", 1593);
                        }
                    }
                } else if (mibeTix.getFTag().getServerId() > 0 && mibeTix.getFTag().getSystemLabel() == 1 && mibeTix.getSID() > 0) {
                    // A system tag (SystemLabel 1) under the same server-id and SID conditions
                    // writes the server id itself as TagID, without any lookup.
                    cv.put("TagID", mibeTix.getFTag().getServerId());
                } else {
                    // All remaining tag cases, such as an account with SID 0 or a tag whose server
                    // id is 0, store the tag's local id unchanged.
                    cv.put("TagID", mibeTix.getFTag().getId());
                }
            } else {
                // Without a tag, AmountType 0 gets TagID 1594 and every other AmountType gets
                // 1593, the same pair used when the server-id lookup above finds nothing.
                if (mibeTix.getAmountType() == 0) {
                    cv.put("TagID", 1594);
                } else {
                    cv.put("TagID", 1593);
                }
            }

            int mibeTixBookId = 0;
            if (mibeTix.getMibeTixBook() != null) {
                // The server id takes precedence over the local id. If the server id is positive
                // but no local book carries it, MibeTixBookId stays 0 even when getId() is
                // positive. When there is no book, or both ids are 0 or below, the stored value is
                // also 0.
                if (mibeTix.getMibeTixBook().getServerId() > 0) {
                    MibeTixBook mibeTixBook = new MibeTixBookDao().getByServerId(mibeTix.getMibeTixBook().getServerId());
                    if (mibeTixBook != null) {
                        mibeTixBookId = mibeTixBook.getId();
                    }
                } else if (mibeTix.getMibeTixBook().getId() > 0) {
                    mibeTixBookId = mibeTix.getMibeTixBook().getId();
                }
            }
            cv.put("MibeTixBookId", mibeTixBookId);

            // These columns are copied from the object without checks; string fields that are null
            // are stored as SQL NULL.
            cv.put("MapX", mibeTix.getMapX());
            cv.put("MapY", mibeTix.getMapY());
            cv.put("Address", mibeTix.getAddress());
            cv.put("Memo", mibeTix.getMemo());
            cv.put("DeleteFlag", mibeTix.getDeleteFlag());
            cv.put("pairingCode", mibeTix.getPairingCode());
            cv.put("currencyCode", mibeTix.getCurrencyCode());
            cv.put("currencySymbol", mibeTix.getCurrencySymbol());

            // This replaces the fund-info object on the caller's MibeTix with the locally
            // stored one. The caller sees the swap after the call returns. When the server id has
            // no local match, the caller's object and its local id are kept. This lookup must run
            // before the id columns are filled below, because those read the possibly replaced
            // object.
            if (mibeTix.getToAccountFundInfo() != null && mibeTix.getToAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo byServerId = MibeTixFundInfoDao.getByServerId(mibeTix.getToAccountFundInfo().getServerId());
                if (byServerId != null) {
                    mibeTix.setToAccountFundInfo(byServerId);
                }
            }
            if (mibeTix.getFromAccountFundInfo() != null && mibeTix.getFromAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo byServerId = MibeTixFundInfoDao.getByServerId(mibeTix.getFromAccountFundInfo().getServerId());
                if (byServerId != null) {
                    mibeTix.setFromAccountFundInfo(byServerId);
                }
            }
            // Both the local id and the server id of each fund info are stored, because the read
            // methods try the server id first and fall back to the local id. A missing fund info
            // writes 0 to both columns, which the read side treats as having no server id before
            // it looks up local id 0.
            if (mibeTix.getToAccountFundInfo() != null) {
                int toAccountFundInfoId = mibeTix.getToAccountFundInfo().getId();
                int toAccountFundInfoServerId = mibeTix.getToAccountFundInfo().getServerId();
                cv.put("toAccountFundInfoId", toAccountFundInfoId);
                cv.put("toAccountFundInfoServerId", toAccountFundInfoServerId);
            } else {
                cv.put("toAccountFundInfoId", 0);
                cv.put("toAccountFundInfoServerId", 0);
            }
            if (mibeTix.getFromAccountFundInfo() != null) {
                int fromAccountFundInfoId = mibeTix.getFromAccountFundInfo().getId();
                int fromAccountFundInfoServerId = mibeTix.getFromAccountFundInfo().getServerId();
                cv.put("fromAccountFundInfoId", fromAccountFundInfoId);
                cv.put("fromAccountFundInfoServerId", fromAccountFundInfoServerId);
            } else {
                cv.put("fromAccountFundInfoId", 0);
                cv.put("fromAccountFundInfoServerId", 0);
            }

            // A positive InsertTime or UpdateTime from the caller is kept, e.g. when storing a
            // copy that already has timestamps, while 0 or below is replaced by the current time
            // in milliseconds. The replacement goes only into the row values, not back onto the
            // object.
            if (mibeTix.getInsertTime() > 0) {
                cv.put("InsertTime", mibeTix.getInsertTime());
            } else {
                cv.put("InsertTime", DateUtils3.getCurrentMillis());
            }
            if (mibeTix.getUpdateTime() > 0) {
                cv.put("UpdateTime", mibeTix.getUpdateTime());
            } else {
                cv.put("UpdateTime", DateUtils3.getCurrentMillis());
            }
            // SQLiteDatabase.insert returns the new row id, or -1 on failure. After the cast a
            // failed insert leaves mibeTixId at -1, so the attachment step is skipped and -1 is
            // returned. An exception before this point returns 0 instead.
            mibeTixId = (int) db.insert("MibeTix", null, cv);
            // Attachments need a real row id, so they are skipped for both the 0 and the -1
            // outcome.
            if (mibeTixId > 0) {
                // Attachment errors are caught here on their own, so a failing image or voice
                // insert is logged while the account row stays and its id is still returned.
                try {
                    // Only index 0 of each list is stored; with three images on the object, the
                    // second and third are not inserted by this method.
                    if (mibeTix.getListImage() != null && mibeTix.getListImage().size() > 0) {
                        MibeTixImageDao mibeTixImageDao = new MibeTixImageDao();
                        MibeTix_Image image = mibeTix.getListImage().get(0);
                        image.setMibeTixID(mibeTixId);
                        // An image without its own insert time takes the account's InsertTime as
                        // it is on the object. If that was 0, the image also gets 0, because the
                        // current time chosen above was written only into the row values.
                        if (image.getInsertTime() <= 0) {
                            image.setInsertTime(mibeTix.getInsertTime());
                        }
                        mibeTixImageDao.insert(image);
                    }
                    if (mibeTix.getListVoice() != null && mibeTix.getListVoice().size() > 0) {
                        MibeTixVoiceDao mibeTixVoiceDao = new MibeTixVoiceDao();
                        // The voice only receives the new account id; its other fields are passed
                        // on unchanged.
                        MibeTix_Voice voice = mibeTix.getListVoice().get(0);
                        voice.setMibeTixID(mibeTixId);
                        mibeTixVoiceDao.insertVoice(voice);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return mibeTixId;
    }

    /**
     * Removes each listed account in two steps, first the soft delete with attachment cleanup and
     * then the physical row delete by MibeTixID. The result turns false when any row delete
     * affects nothing, e.g. for an id that was already gone, and the loop still goes on to the
     * remaining accounts. An empty list returns true.
     */
    public boolean deleteAccounts(List<MibeTix> fastAccounts) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean result = true;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            for (int i = 0; i < fastAccounts.size(); i++) {
                MibeTix mibeTix = fastAccounts.get(i);
                // Must run before the delete: markDeleted cleans up images and voices only when
                // its UPDATE finds the row, so after the delete it would match nothing and skip
                // the cleanup. Its own return value does not affect result.
                markDeleted(mibeTix.getMibeTixID());
                int delete = db.delete("MibeTix",
                        "MibeTixID=?", new String[]{String.valueOf(mibeTix.getMibeTixID())});
                if (delete <= 0) {
                    result = false;
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return result;
    }

    /**
     * Soft-deletes one account by setting DeleteFlag to 1 on the row with this local id, leaving
     * UpdateTime and SID untouched. Returns true when a row matched. findById, search and the list
     * and total queries skip such rows through their DeleteFlag conditions.
     */
    public boolean markDeleted(int mibeTixId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean result = false;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("DeleteFlag", 1);
            int update = db.update("MibeTix", cv,
                    "MibeTixID=?", new String[]{String.valueOf(mibeTixId)});
            if (update > 0) {
                result = true;
            }
            // Attachment cleanup follows only a matching update, so an unknown id leaves the image
            // and voice tables untouched. Images go through deleteByMibeTixId and voices through
            // markDeletedByAccount, both keyed by the account id.
            if (result) {
                new MibeTixImageDao().deleteByMibeTixId(mibeTixId);
                new MibeTixVoiceDao().markDeletedByAccount(mibeTixId);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return result;
    }

    /**
     * Writes every column from the object, matching the row by local MibeTixID, then syncs the
     * image and voice rows against the previously stored state. Returns true only if a row was
     * updated. Attachment changes run only in that case.
     */
    public boolean update(MibeTix mibeTix) {
        // Read before the write so that the attachment diff below compares the new lists with the
        // stored state, not with what this update writes. findById only returns rows whose
        // DeleteFlag is 0 or NULL.
        MibeTix oldMibeTix = findById(mibeTix.getMibeTixID());
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean result = false;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SID", mibeTix.getSID());
            cv.put("AmountType", mibeTix.getAmountType());
            // Amount uses the same text form as insert; a null amount makes the whole update fail
            // and return false.
            cv.put("Amount", mibeTix.getAmount().toString());
            // Here the tag's local id is stored as given. There is none of the server-id or
            // default handling that insert() and updateByServerId() apply. With no tag, TagID is
            // left out and the row keeps its current value.
            if (mibeTix.getFTag() != null) {
                cv.put("TagID", mibeTix.getFTag().getId());
            }
            // Book resolution matches insert. The column is always written here, so an object
            // without a book, or one whose server id has no local match, resets MibeTixBookId to
            // 0.
            int mibeTixBookId = 0;
            if (mibeTix.getMibeTixBook() != null) {
                if (mibeTix.getMibeTixBook().getServerId() > 0) {
                    MibeTixBook mibeTixBook = new MibeTixBookDao().getByServerId(mibeTix.getMibeTixBook().getServerId());
                    if (mibeTixBook != null) {
                        mibeTixBookId = mibeTixBook.getId();
                    }
                } else if (mibeTix.getMibeTixBook().getId() > 0) {
                    mibeTixBookId = mibeTix.getMibeTixBook().getId();
                }
            }
            cv.put("MibeTixBookId", mibeTixBookId);
            cv.put("MapX", mibeTix.getMapX());
            cv.put("MapY", mibeTix.getMapY());
            cv.put("Memo", mibeTix.getMemo());
            cv.put("Address", mibeTix.getAddress());
            cv.put("DeleteFlag", mibeTix.getDeleteFlag());
            cv.put("pairingCode", mibeTix.getPairingCode());
            cv.put("currencyCode", mibeTix.getCurrencyCode());
            cv.put("currencySymbol", mibeTix.getCurrencySymbol());

            // Same fund-info replacement as insert, again changing the caller's object before the
            // id columns are read from it.
            if (mibeTix.getToAccountFundInfo() != null && mibeTix.getToAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo byServerId = MibeTixFundInfoDao.getByServerId(mibeTix.getToAccountFundInfo().getServerId());
                if (byServerId != null) {
                    mibeTix.setToAccountFundInfo(byServerId);
                }
            }
            if (mibeTix.getFromAccountFundInfo() != null && mibeTix.getFromAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo byServerId = MibeTixFundInfoDao.getByServerId(mibeTix.getFromAccountFundInfo().getServerId());
                if (byServerId != null) {
                    mibeTix.setFromAccountFundInfo(byServerId);
                }
            }
            if (mibeTix.getToAccountFundInfo() != null) {
                int toAccountFundInfoId = mibeTix.getToAccountFundInfo().getId();
                int toAccountFundInfoServerId = mibeTix.getToAccountFundInfo().getServerId();
                cv.put("toAccountFundInfoId", toAccountFundInfoId);
                cv.put("toAccountFundInfoServerId", toAccountFundInfoServerId);
            } else {
                cv.put("toAccountFundInfoId", 0);
                cv.put("toAccountFundInfoServerId", 0);
            }
            if (mibeTix.getFromAccountFundInfo() != null) {
                int fromAccountFundInfoId = mibeTix.getFromAccountFundInfo().getId();
                int fromAccountFundInfoServerId = mibeTix.getFromAccountFundInfo().getServerId();
                cv.put("fromAccountFundInfoId", fromAccountFundInfoId);
                cv.put("fromAccountFundInfoServerId", fromAccountFundInfoServerId);
            } else {
                cv.put("fromAccountFundInfoId", 0);
                cv.put("fromAccountFundInfoServerId", 0);
            }

            // InsertTime is kept when positive and filled with the current time only when missing.
            if (mibeTix.getInsertTime() > 0) {
                cv.put("InsertTime", mibeTix.getInsertTime());
            } else {
                cv.put("InsertTime", DateUtils3.getCurrentMillis());
            }
            // UpdateTime is always the current time here, whereas insert and updateByServerId keep
            // a positive value supplied by the caller.
            cv.put("UpdateTime", DateUtils3.getCurrentMillis());
            int update = db.update("MibeTix", cv,
                    "MibeTixID=?", new String[]{String.valueOf(mibeTix.getMibeTixID())});
            if (update > 0) {
                result = true;
            }
            // Attachments are synced only when the account row itself was updated.
            if (result) {
                MibeTixImageDao mibeTixImageDao = new MibeTixImageDao();
                MibeTixVoiceDao mibeTixVoiceDao = new MibeTixVoiceDao();
                List<MibeTix_Image> mibeTixImageList = mibeTix.getListImage();
                List<MibeTix_Voice> mibeTixVoiceList = mibeTix.getListVoice();
                // Images are matched between the new and old lists by ClientFilename. Each new
                // image either updates its old counterpart or is inserted under the old account's
                // MibeTixID. Duplicate filenames in the new list all match the same old image.
                if (mibeTixImageList != null && mibeTixImageList.size() > 0) {
                    // Each new image is compared by ClientFilename with the stored images, and the
                    // first match ends the inner search.
                    for (MibeTix_Image image : mibeTixImageList) {
                        boolean exist = false;
                        if (oldMibeTix.getListImage() != null && oldMibeTix.getListImage().size() > 0) {
                            for (MibeTix_Image oldImage : oldMibeTix.getListImage()) {
                                if (image.getClientFilename().equals(oldImage.getClientFilename())) {
                                    // A matched image is rewritten only when its ModifyTime is
                                    // newer; e.g. new 2000 against stored 1500 updates it, while
                                    // equal times leave the stored image as it is. In both cases
                                    // it counts as existing and is not inserted again.
                                    if (image.getModifyTime() > oldImage.getModifyTime()) {
                                        image.setMibeTixID(oldMibeTix.getMibeTixID());
                                        mibeTixImageDao.update(image);
                                    }
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            // Images without a filename match are new and are inserted under the
                            // stored account's id.
                            image.setMibeTixID(oldMibeTix.getMibeTixID());
                            mibeTixImageDao.insert(image);
                        }
                    }
                }
                // Second pass: each stored image whose ClientFilename no longer appears in the new
                // list is deleted by ImageID. A null or empty new list therefore deletes every
                // stored image of the account.
                if (oldMibeTix.getListImage() != null && oldMibeTix.getListImage().size() > 0) {
                    for (MibeTix_Image oldImage : oldMibeTix.getListImage()) {
                        boolean exist = false;
                        if (mibeTixImageList != null && mibeTixImageList.size() > 0) {
                            for (MibeTix_Image image : mibeTixImageList) {
                                if (oldImage.getClientFilename().equals(image.getClientFilename())) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            mibeTixImageDao.deleteByImageId(oldImage.getImageID());
                        }
                    }
                }
                // Voices are matched by VoicePath. A matched voice only has its recognition text
                // refreshed. An unmatched voice is inserted under the old account's MibeTixID.
                if (mibeTixVoiceList != null && mibeTixVoiceList.size() > 0) {
                    for (MibeTix_Voice voice : mibeTixVoiceList) {
                        boolean exist = false;
                        if (oldMibeTix.getListVoice() != null && oldMibeTix.getListVoice().size() > 0) {
                            for (MibeTix_Voice oldVoice : oldMibeTix.getListVoice()) {
                                if (voice.getVoicePath().equals(oldVoice.getVoicePath())) {
                                    // TextUtils.equals treats two nulls as equal, so null against
                                    // null changes nothing, while null against text or two
                                    // different texts sends the new voice to updateRecognition as
                                    // it is.
                                    if (!TextUtils.equals(voice.getVoiceRecognition(), oldVoice.getVoiceRecognition())) {
                                        mibeTixVoiceDao.updateRecognition(voice);
                                    }
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            // Voices without a VoicePath match are inserted with the stored
                            // account's id.
                            voice.setMibeTixID(oldMibeTix.getMibeTixID());
                            mibeTixVoiceDao.insertVoice(voice);
                        }
                    }
                }
                // Stored voices whose VoicePath is missing from the new list are marked deleted by
                // VoiceID rather than removed; a null or empty new list marks all of them.
                if (oldMibeTix.getListVoice() != null && oldMibeTix.getListVoice().size() > 0) {
                    for (MibeTix_Voice oldVoice : oldMibeTix.getListVoice()) {
                        boolean exist = false;
                        if (mibeTixVoiceList != null && mibeTixVoiceList.size() > 0) {
                            for (MibeTix_Voice voice : mibeTixVoiceList) {
                                if (oldVoice.getVoicePath().equals(voice.getVoicePath())) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            mibeTixVoiceDao.markDeletedById(oldVoice.getVoiceID());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return result;
    }

    /**
     * Writes the same column set as insert but locates the target by SID, so values from a server
     * copy land on whichever local row already has that server id. Returns true when at least one
     * row with the SID was updated; the attachment diff additionally needs a snapshot found by
     * local id or by SID.
     */
    public boolean updateByServerId(MibeTix mibeTix) {
        // Loaded before the writable database is opened, so this is the state before this update.
        // findById skips rows whose DeleteFlag is neither 0 nor NULL. In that case the row is
        // looked up by SID, and if that also finds nothing the diff below is skipped.
        MibeTix oldMibeTix = findById(mibeTix.getMibeTixID());
        if (oldMibeTix == null) {
            oldMibeTix = findByServerId(mibeTix.getSID());
        }
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean result = false;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SID", mibeTix.getSID());
            cv.put("AmountType", mibeTix.getAmountType());
            // Amount again uses the text form; a null amount fails the update and returns false.
            cv.put("Amount", mibeTix.getAmount().toString());
            // The tag rules follow insert with one difference: a non-system tag whose server id
            // has no local match writes no TagID at all, so the row keeps the tag it already had
            // instead of getting a default.
            if (mibeTix.getFTag() != null) {
                if (mibeTix.getFTag().getServerId() > 0 && mibeTix.getFTag().getSystemLabel() == 0 && mibeTix.getSID() > 0) {
                    MibeTixTag mibeTixTag = new MibeTixTagDao().findByServerId(mibeTix.getFTag().getServerId());
                    if (mibeTixTag != null) {
                        cv.put("TagID", mibeTixTag.getId());
                    }
                } else if (mibeTix.getFTag().getServerId() > 0 && mibeTix.getFTag().getSystemLabel() == 1 && mibeTix.getSID() > 0) {
                    // A system tag writes its server id directly, as in insert.
                    cv.put("TagID", mibeTix.getFTag().getServerId());
                } else {
                    cv.put("TagID", mibeTix.getFTag().getId());
                }
            } else {
                // Without a tag the same AmountType defaults as insert apply, so a server copy
                // without a tag overwrites the stored TagID.
                if (mibeTix.getAmountType() == 0) {
                    cv.put("TagID", 1594);
                } else {
                    cv.put("TagID", 1593);
                }
            }

            // Book resolution as in update(): always written, 0 when nothing resolves.
            int mibeTixBookId = 0;
            if (mibeTix.getMibeTixBook() != null) {
                if (mibeTix.getMibeTixBook().getServerId() > 0) {
                    MibeTixBook mibeTixBook = new MibeTixBookDao().getByServerId(mibeTix.getMibeTixBook().getServerId());
                    if (mibeTixBook != null) {
                        mibeTixBookId = mibeTixBook.getId();
                    }
                } else if (mibeTix.getMibeTixBook().getId() > 0) {
                    mibeTixBookId = mibeTix.getMibeTixBook().getId();
                }
            }
            cv.put("MibeTixBookId", mibeTixBookId);

            cv.put("MapX", mibeTix.getMapX());
            cv.put("MapY", mibeTix.getMapY());
            cv.put("Memo", mibeTix.getMemo());
            cv.put("Address", mibeTix.getAddress());
            cv.put("DeleteFlag", mibeTix.getDeleteFlag());
            cv.put("pairingCode", mibeTix.getPairingCode());
            cv.put("currencyCode", mibeTix.getCurrencyCode());
            cv.put("currencySymbol", mibeTix.getCurrencySymbol());

            // The caller's fund-info objects may again be replaced by the locally stored ones
            // before the id columns are filled.
            if (mibeTix.getToAccountFundInfo() != null && mibeTix.getToAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo byServerId = MibeTixFundInfoDao.getByServerId(mibeTix.getToAccountFundInfo().getServerId());
                if (byServerId != null) {
                    mibeTix.setToAccountFundInfo(byServerId);
                }
            }
            if (mibeTix.getFromAccountFundInfo() != null && mibeTix.getFromAccountFundInfo().getServerId() > 0) {
                MibeTixFundInfo byServerId = MibeTixFundInfoDao.getByServerId(mibeTix.getFromAccountFundInfo().getServerId());
                if (byServerId != null) {
                    mibeTix.setFromAccountFundInfo(byServerId);
                }
            }
            if (mibeTix.getToAccountFundInfo() != null) {
                int toAccountFundInfoId = mibeTix.getToAccountFundInfo().getId();
                int toAccountFundInfoServerId = mibeTix.getToAccountFundInfo().getServerId();
                cv.put("toAccountFundInfoId", toAccountFundInfoId);
                cv.put("toAccountFundInfoServerId", toAccountFundInfoServerId);
            } else {
                cv.put("toAccountFundInfoId", 0);
                cv.put("toAccountFundInfoServerId", 0);
            }
            if (mibeTix.getFromAccountFundInfo() != null) {
                int fromAccountFundInfoId = mibeTix.getFromAccountFundInfo().getId();
                int fromAccountFundInfoServerId = mibeTix.getFromAccountFundInfo().getServerId();
                cv.put("fromAccountFundInfoId", fromAccountFundInfoId);
                cv.put("fromAccountFundInfoServerId", fromAccountFundInfoServerId);
            } else {
                cv.put("fromAccountFundInfoId", 0);
                cv.put("fromAccountFundInfoServerId", 0);
            }

            // Positive InsertTime and UpdateTime from the server copy are kept, so the stored
            // UpdateTime follows the copy's value; missing times become the current time.
            if (mibeTix.getInsertTime() > 0) {
                cv.put("InsertTime", mibeTix.getInsertTime());
            } else {
                cv.put("InsertTime", DateUtils3.getCurrentMillis());
            }
            if (mibeTix.getUpdateTime() > 0) {
                cv.put("UpdateTime", mibeTix.getUpdateTime());
            } else {
                cv.put("UpdateTime", DateUtils3.getCurrentMillis());
            }
            // The target row is matched by SID, not by MibeTixID. The attachment diff below
            // still compares against oldMibeTix, which was loaded by the local MibeTixID, or by
            // SID when that found nothing. New images and voices are also attached to its id.
            int update = db.update("MibeTix", cv,
                    "SID=?", new String[]{String.valueOf(mibeTix.getSID())});
            // The count includes every row with this SID, so several local rows sharing one SID
            // would all receive these values, and the method still returns true.
            if (update > 0) {
                result = true;
            }
            // Both a matched row and a snapshot are required; when neither lookup found a live
            // row, images and voices stay as stored.
            if (result && oldMibeTix != null) {
                MibeTixImageDao mibeTixImageDao = new MibeTixImageDao();
                MibeTixVoiceDao mibeTixVoiceDao = new MibeTixVoiceDao();
                List<MibeTix_Image> mibeTixImageList = mibeTix.getListImage();
                List<MibeTix_Voice> mibeTixVoiceList = mibeTix.getListVoice();
                // Unlike update(), a matching image is never rewritten here, whatever its
                // ModifyTime; only images with a new ClientFilename are inserted.
                if (mibeTixImageList != null && mibeTixImageList.size() > 0) {
                    for (MibeTix_Image image : mibeTixImageList) {
                        boolean exist = false;
                        if (oldMibeTix.getListImage() != null && oldMibeTix.getListImage().size() > 0) {
                            for (MibeTix_Image oldImage : oldMibeTix.getListImage()) {
                                if (image.getClientFilename().equals(oldImage.getClientFilename())) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            image.setMibeTixID(oldMibeTix.getMibeTixID());
                            mibeTixImageDao.insert(image);
                        }
                    }
                }
                // Stored images missing from the new list are deleted, with the same null and
                // empty handling as in update().
                if (oldMibeTix.getListImage() != null && oldMibeTix.getListImage().size() > 0) {
                    for (MibeTix_Image oldImage : oldMibeTix.getListImage()) {
                        boolean exist = false;
                        if (mibeTixImageList != null && mibeTixImageList.size() > 0) {
                            for (MibeTix_Image image : mibeTixImageList) {
                                if (oldImage.getClientFilename().equals(image.getClientFilename())) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            mibeTixImageDao.deleteByImageId(oldImage.getImageID());
                        }
                    }
                }
                // Voices follow the same rules as in update(): recognition text is refreshed on a
                // VoicePath match, unmatched voices are inserted, and stored voices absent from
                // the new list are marked deleted.
                if (mibeTixVoiceList != null && mibeTixVoiceList.size() > 0) {
                    for (MibeTix_Voice voice : mibeTixVoiceList) {
                        boolean exist = false;
                        if (oldMibeTix.getListVoice() != null && oldMibeTix.getListVoice().size() > 0) {
                            for (MibeTix_Voice oldVoice : oldMibeTix.getListVoice()) {
                                if (voice.getVoicePath().equals(oldVoice.getVoicePath())) {
                                    if (!TextUtils.equals(voice.getVoiceRecognition(), oldVoice.getVoiceRecognition())) {
                                        mibeTixVoiceDao.updateRecognition(voice);
                                    }
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            voice.setMibeTixID(oldMibeTix.getMibeTixID());
                            mibeTixVoiceDao.insertVoice(voice);
                        }
                    }
                }
                if (oldMibeTix.getListVoice() != null && oldMibeTix.getListVoice().size() > 0) {
                    for (MibeTix_Voice oldVoice : oldMibeTix.getListVoice()) {
                        boolean exist = false;
                        if (mibeTixVoiceList != null && mibeTixVoiceList.size() > 0) {
                            for (MibeTix_Voice voice : mibeTixVoiceList) {
                                if (oldVoice.getVoicePath().equals(voice.getVoicePath())) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            mibeTixVoiceDao.markDeletedById(oldVoice.getVoiceID());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return result;
    }

    /**
     * Writes a server id onto a local row and sets UpdateTime to now, changing no other column.
     * Returns true when the local id matched a row, deleted or not.
     */
    public boolean updateServerId(int mibeTixId, int serverId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean result = false;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SID", serverId);
            cv.put("UpdateTime", DateUtils3.getCurrentMillis());
            int update = db.update("MibeTix", cv,
                    "MibeTixID=?", new String[]{String.valueOf(mibeTixId)});
            if (update > 0) {
                result = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return result;
    }

    /**
     * Moves every account from one TagID to another in a single statement, deleted rows included,
     * without touching UpdateTime. Returns false when no row carried the old tag, e.g. reassigning
     * 5 to 9 when nothing uses 5.
     */
    public boolean reassignTag(int oldTagId, int newTagId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean result = false;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("TagID", newTagId);
            int update = db.update("MibeTix", cv,
                    "TagID=?", new String[]{String.valueOf(oldTagId)});
            if (update > 0) {
                result = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return result;
    }

    /**
     * Matches rows regardless of DeleteFlag and returns the first MibeTixID found. Returns 0
     * when there is no row or the query fails.
     */
    public int findIdByServerId(int sid) {
        CursorWrapper cursorWrapper = new CursorWrapper();
        int accountId = 0;
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper.setCursor(db.rawQuery("SELECT MibeTixID FROM MibeTix WHERE SID=?;",
                    new String[]{String.valueOf(sid)}));
            // The query has no ORDER BY, so when several rows share the SID, which one comes first
            // is left to SQLite.
            if (cursorWrapper.moveToNext()) {
                accountId = cursorWrapper.getInt("MibeTixID");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return accountId;
    }

    /**
     * Loads a live account by local id and assembles its full object, with the tag, fund infos,
     * images, voices and book each fetched by a further DAO call. Returns null when the id is
     * unknown, when the row's DeleteFlag is anything other than 0 or NULL, or when any step
     * throws.
     */
    public MibeTix findById(int mibeTixId) {
        CursorWrapper cursorWrapper = new CursorWrapper();
        MibeTix mibeTix = null;
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper.setCursor(db.rawQuery("SELECT * FROM MibeTix WHERE MibeTixID =? and (DeleteFlag=0 or DeleteFlag is null);",
                    new String[]{String.valueOf(mibeTixId)}));
            if (cursorWrapper.moveToNext()) {
                mibeTix = new MibeTix();
                mibeTix.setMibeTixID(cursorWrapper.getInt("MibeTixID"));
                mibeTix.setSID(cursorWrapper.getInt("SID"));
                mibeTix.setAmountType(cursorWrapper.getInt("AmountType"));
                // Amount is read as a double and scaled to two places with HALF_UP; e.g. a stored
                // 12.345 becomes 12.35 and 7 becomes 7.00.
                mibeTix.setAmount(BigDecimal.valueOf(cursorWrapper.getDouble("Amount")).setScale(2, BigDecimal.ROUND_HALF_UP));
                mibeTix.setMapX(cursorWrapper.getString("MapX"));
                mibeTix.setMapY(cursorWrapper.getString("MapY"));
                mibeTix.setAddress(cursorWrapper.getString("Address"));
                mibeTix.setMemo(cursorWrapper.getString("Memo"));
                mibeTix.setDeleteFlag((byte) cursorWrapper.getInt("DeleteFlag"));
                mibeTix.setPairingCode(cursorWrapper.getString("pairingCode"));

                int tagId = cursorWrapper.getInt("TagID");
                MibeTixTagDao tagDao = new MibeTixTagDao();
                // The tag is looked up by the stored TagID and set without a null check, so the
                // object holds whatever MibeTixTagDao.findById returns for that id.
                MibeTixTag tag = tagDao.findById(tagId);
                mibeTix.setFTag(tag);
                mibeTix.setInsertTime(cursorWrapper.getLong("InsertTime"));
                mibeTix.setUpdateTime(cursorWrapper.getLong("UpdateTime"));
                mibeTix.setCurrencyCode(cursorWrapper.getString("currencyCode"));
                mibeTix.setCurrencySymbol(cursorWrapper.getString("currencySymbol"));
                // Unsynced is set from the SyncMapDao entry for table "MibeTix" and this local id.
                mibeTix.setUnsynced(new SyncMapDao().existsByCid("MibeTix", mibeTix.getMibeTixID()));

                MibeTixFundInfo toAccountFundInfo = null;
                MibeTixFundInfo fromAccountFundInfo = null;
                // Each fund info is resolved by server id first when that column is positive, and
                // by the local id column otherwise or when the server id has no local match; e.g.
                // server id 0 with local id 3 ends in getById(3).
                if (cursorWrapper.getInt("toAccountFundInfoServerId") > 0) {
                    toAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("toAccountFundInfoServerId"));
                }
                if (toAccountFundInfo == null) {
                    toAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("toAccountFundInfoId"));
                }
                if (cursorWrapper.getInt("fromAccountFundInfoServerId") > 0) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("fromAccountFundInfoServerId"));
                }
                if (fromAccountFundInfo == null) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("fromAccountFundInfoId"));
                }
                mibeTix.setToAccountFundInfo(toAccountFundInfo);
                mibeTix.setFromAccountFundInfo(fromAccountFundInfo);

                int accountId = cursorWrapper.getInt("MibeTixID");
                MibeTixImageDao imageDao = new MibeTixImageDao();
                // Images and voices are loaded by the row's local MibeTixID.
                mibeTix.setListImage(imageDao.getListByMibeTixId(accountId));
                MibeTixVoiceDao voiceDao = new MibeTixVoiceDao();
                mibeTix.setListVoice(voiceDao.findByAccountId(accountId));

                // MibeTixBookId is 0 when no book resolved at write time, and getById(0) is still
                // called in that case.
                int mibeTixBookId = cursorWrapper.getInt("MibeTixBookId");
                mibeTix.setMibeTixBook(new MibeTixBookDao().getById(mibeTixBookId));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return mibeTix;
    }

    /**
     * Same assembly as findById, but matched on SID among live rows; with several live rows
     * sharing the SID only the first is returned. updateByServerId uses it as the fallback
     * snapshot lookup.
     */
    public MibeTix findByServerId(int serverId) {
        CursorWrapper cursorWrapper = new CursorWrapper();
        MibeTix mibeTix = null;
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper.setCursor(db.rawQuery("SELECT * FROM MibeTix WHERE SID =? and (DeleteFlag=0 or DeleteFlag is null);",
                    new String[]{String.valueOf(serverId)}));
            if (cursorWrapper.moveToNext()) {
                mibeTix = new MibeTix();
                mibeTix.setMibeTixID(cursorWrapper.getInt("MibeTixID"));
                mibeTix.setSID(cursorWrapper.getInt("SID"));
                mibeTix.setAmountType(cursorWrapper.getInt("AmountType"));
                mibeTix.setAmount(BigDecimal.valueOf(cursorWrapper.getDouble("Amount")).setScale(2, BigDecimal.ROUND_HALF_UP));
                mibeTix.setMapX(cursorWrapper.getString("MapX"));
                mibeTix.setMapY(cursorWrapper.getString("MapY"));
                mibeTix.setAddress(cursorWrapper.getString("Address"));
                mibeTix.setMemo(cursorWrapper.getString("Memo"));
                mibeTix.setDeleteFlag((byte) cursorWrapper.getInt("DeleteFlag"));
                mibeTix.setPairingCode(cursorWrapper.getString("pairingCode"));

                int tagId = cursorWrapper.getInt("TagID");
                MibeTixTagDao tagDao = new MibeTixTagDao();
                MibeTixTag tag = tagDao.findById(tagId);
                mibeTix.setFTag(tag);
                mibeTix.setInsertTime(cursorWrapper.getLong("InsertTime"));
                mibeTix.setUpdateTime(cursorWrapper.getLong("UpdateTime"));
                mibeTix.setCurrencyCode(cursorWrapper.getString("currencyCode"));
                mibeTix.setCurrencySymbol(cursorWrapper.getString("currencySymbol"));
                mibeTix.setUnsynced(new SyncMapDao().existsByCid("MibeTix", mibeTix.getMibeTixID()));

                MibeTixFundInfo toAccountFundInfo = null;
                MibeTixFundInfo fromAccountFundInfo = null;
                if (cursorWrapper.getInt("toAccountFundInfoServerId") > 0) {
                    toAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("toAccountFundInfoServerId"));
                }
                if (toAccountFundInfo == null) {
                    toAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("toAccountFundInfoId"));
                }
                if (cursorWrapper.getInt("fromAccountFundInfoServerId") > 0) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("fromAccountFundInfoServerId"));
                }
                if (fromAccountFundInfo == null) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("fromAccountFundInfoId"));
                }
                mibeTix.setToAccountFundInfo(toAccountFundInfo);
                mibeTix.setFromAccountFundInfo(fromAccountFundInfo);

                int accountId = cursorWrapper.getInt("MibeTixID");
                MibeTixImageDao imageDao = new MibeTixImageDao();
                mibeTix.setListImage(imageDao.getListByMibeTixId(accountId));
                MibeTixVoiceDao voiceDao = new MibeTixVoiceDao();
                mibeTix.setListVoice(voiceDao.findByAccountId(accountId));

                int mibeTixBookId = cursorWrapper.getInt("MibeTixBookId");
                mibeTix.setMibeTixBook(new MibeTixBookDao().getById(mibeTixBookId));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return mibeTix;
    }

    /**
     * Pages through live accounts whose Memo, Address or tag name contains searchKey, newest
     * InsertTime first, each fully assembled like findById. A null or empty key returns null
     * instead of a list, and a failure while reading returns the rows assembled before it.
     */
    public List<MibeTix> search(int pageIndex, int pageSize, String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            return null;
        }
        // The LEFT JOIN keeps accounts whose TagID matches no tag; their st.name is NULL, so only
        // Memo or Address can match for them.
        String orderedSql = "SELECT f.* FROM MibeTix f left join MibeTixTag st on st.id = f.TagID" +
                " WHERE (f.DeleteFlag = 0 or f.DeleteFlag is null) and (f.Memo like ?" +
                " or f.Address like ? or st.name like ?" +
                ") ORDER BY InsertTime DESC LIMIT ?,?";
        // The key is wrapped in % for a substring match; % or _ inside searchKey act as LIKE
        // wildcards, and SQLite's LIKE ignores case for ASCII letters.
        String likeKey = "%" + searchKey + "%";
        List<MibeTix> mibeTixList = new ArrayList<>();
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            // LIMIT takes the offset first and the count second with a zero-based pageIndex; e.g.
            // pageIndex 2 and pageSize 20 skips 40 rows and returns up to 20.
            cursorWrapper.setCursor(db.rawQuery(orderedSql,
                    new String[]{likeKey, likeKey, likeKey, String.valueOf(pageIndex * pageSize), String.valueOf(pageSize)}));
            while (cursorWrapper.moveToNext()) {
                MibeTix mibeTix = new MibeTix();
                mibeTix.setMibeTixID(cursorWrapper.getInt("MibeTixID"));
                mibeTix.setSID(cursorWrapper.getInt("SID"));
                mibeTix.setAmountType(cursorWrapper.getInt("AmountType"));
                mibeTix.setAmount(BigDecimal.valueOf(cursorWrapper.getDouble("Amount")).setScale(2, BigDecimal.ROUND_HALF_UP));
                mibeTix.setMapX(cursorWrapper.getString("MapX"));
                mibeTix.setMapY(cursorWrapper.getString("MapY"));
                mibeTix.setAddress(cursorWrapper.getString("Address"));
                mibeTix.setMemo(cursorWrapper.getString("Memo"));
                mibeTix.setDeleteFlag((byte) cursorWrapper.getInt("DeleteFlag"));
                mibeTix.setPairingCode(cursorWrapper.getString("pairingCode"));

                int tagId = cursorWrapper.getInt("TagID");
                MibeTixTagDao tagDao = new MibeTixTagDao();
                MibeTixTag tag = tagDao.findById(tagId);
                mibeTix.setFTag(tag);

                mibeTix.setInsertTime(cursorWrapper.getLong("InsertTime"));
                mibeTix.setUpdateTime(cursorWrapper.getLong("UpdateTime"));
                mibeTix.setCurrencyCode(cursorWrapper.getString("currencyCode"));
                mibeTix.setCurrencySymbol(cursorWrapper.getString("currencySymbol"));
                mibeTix.setUnsynced(new SyncMapDao().existsByCid("MibeTix", mibeTix.getMibeTixID()));

                MibeTixFundInfo toAccountFundInfo = null;
                MibeTixFundInfo fromAccountFundInfo = null;
                if (cursorWrapper.getInt("toAccountFundInfoServerId") > 0) {
                    toAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("toAccountFundInfoServerId"));
                }
                if (toAccountFundInfo == null) {
                    toAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("toAccountFundInfoId"));
                }
                if (cursorWrapper.getInt("fromAccountFundInfoServerId") > 0) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("fromAccountFundInfoServerId"));
                }
                if (fromAccountFundInfo == null) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("fromAccountFundInfoId"));
                }
                mibeTix.setToAccountFundInfo(toAccountFundInfo);
                mibeTix.setFromAccountFundInfo(fromAccountFundInfo);

                int accountId = cursorWrapper.getInt("MibeTixID");
                MibeTixImageDao imageDao = new MibeTixImageDao();
                mibeTix.setListImage(imageDao.getListByMibeTixId(accountId));
                MibeTixVoiceDao voiceDao = new MibeTixVoiceDao();
                mibeTix.setListVoice(voiceDao.findByAccountId(accountId));

                int mibeTixBookId = cursorWrapper.getInt("MibeTixBookId");
                mibeTix.setMibeTixBook(new MibeTixBookDao().getById(mibeTixBookId));

                mibeTixList.add(mibeTix);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return mibeTixList;
    }

    /**
     * Sums the amounts of the accounts that search() would match, split into income (AmountType 1)
     * and expenditure (every other AmountType). Returns null for an empty key or if anything
     * throws, since Throwable is caught.
     */
    public MibeTixSubtotal getSubtotal(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            return null;
        }

        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            BigDecimal incomeTotalAmount = BigDecimal.valueOf(0);
            BigDecimal expenditureTotalAmount = BigDecimal.valueOf(0);
            String likeKey = "%" + searchKey + "%";
            String incomeSql = "SELECT sum(f.Amount) incomeTotalAmount FROM MibeTix f left join MibeTixTag st on st.id = f.TagID" +
                    " WHERE (f.DeleteFlag = 0 or f.DeleteFlag is null) and f.AmountType = 1 and (f.Memo like ?" +
                    " or f.Address like ? or st.name like ?)";
            CursorWrapper cursorWrapper = new CursorWrapper();
            cursorWrapper.setCursor(db.rawQuery(incomeSql, new String[]{likeKey, likeKey, likeKey}));
            if (cursorWrapper.moveToNext()) {
                // An aggregate without GROUP BY always yields one row, so moveToNext succeeds even
                // when no account matched.
                incomeTotalAmount = BigDecimal.valueOf(cursorWrapper.getDouble("incomeTotalAmount")).setScale(2, BigDecimal.ROUND_HALF_UP);
            }
            // Closed before the variable is reused for the second query.
            cursorWrapper.close();

            String expenditureSql = "SELECT sum(f.Amount) expenditureTotalAmount FROM MibeTix f left join MibeTixTag st on st.id = f.TagID" +
                    " WHERE (f.DeleteFlag = 0 or f.DeleteFlag is null) and f.AmountType <> 1 and (f.Memo like ?" +
                    " or f.Address like ? or st.name like ?)";
            cursorWrapper = new CursorWrapper();
            cursorWrapper.setCursor(db.rawQuery(expenditureSql, new String[]{likeKey, likeKey, likeKey}));
            if (cursorWrapper.moveToNext()) {
                expenditureTotalAmount = BigDecimal.valueOf(cursorWrapper.getDouble("expenditureTotalAmount")).setScale(2, BigDecimal.ROUND_HALF_UP);
            }
            cursorWrapper.close();

            MibeTixSubtotal mibeTixSubtotal = new MibeTixSubtotal();
            mibeTixSubtotal.setIncomeAmount(incomeTotalAmount);
            mibeTixSubtotal.setExpendAmount(expenditureTotalAmount);
            return mibeTixSubtotal;
        } catch (Throwable e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * Lists live accounts of one AmountType and currency, newest first, each fully assembled like
     * findById. A negative fundInfoId or bookId disables that filter, while 0 is a real value and
     * matches rows stored without a fund info or book. A null or empty labelIds adds no tag
     * filter.
     */
    public List<MibeTix> listAccountsFiltered(int amountType, String currencyCode, int fundInfoId, int typeId, int bookId, String labelIds, long startTime, long endTime) {
        List<MibeTix> mibeTixList = new ArrayList<>();
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            String orderedSql;
            // The SQL time window applies only when both bounds are positive; otherwise the query
            // has no time condition.
            if (startTime > 0 && endTime > 0) {
                orderedSql = "SELECT * FROM MibeTix WHERE (DeleteFlag=0 or DeleteFlag is null) and AmountType = ?  AND currencyCode=?";
                // fundInfoId is compared with the source side only (fromAccountFundInfoId), unlike
                // getLatestInsertTime and getEarliestInsertTime, which accept either side.
                if (fundInfoId >= 0) {
                    orderedSql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }
                if (bookId >= 0) {
                    orderedSql += String.format(" AND MibeTixBookId=%s", bookId);
                }
                // tagIdList keeps only entries that parse as numbers, so the text placed into the
                // IN clause consists of digits, minus signs and commas; e.g. " 3, x ,12" becomes
                // "3,12".
                if (TextUtils.isEmpty(labelIds) == false) {
                    orderedSql += String.format(" AND TagID in (%s)", tagIdList(labelIds));
                }
                // typeId 1 keeps rows without a destination fund info (toAccountFundInfoId 0 or
                // below), and 2 keeps rows with both a source and a destination. 3 and 4 narrow 2
                // to destinations whose MibeTixFundInfo row has common 0 or 1. Any other typeId
                // adds nothing.
                if (typeId == 1) {
                    orderedSql += " AND toAccountFundInfoId <= 0";
                } else if (typeId == 2) {
                    orderedSql += " AND fromAccountFundInfoId > 0 AND toAccountFundInfoId > 0";
                } else if (typeId == 3) {
                    orderedSql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=0))";
                } else if (typeId == 4) {
                    orderedSql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=1))";
                }
                // Both bounds are inclusive. MibeTixID DESC breaks ties, so rows sharing the
                // same InsertTime millisecond keep a fixed order.
                orderedSql += " AND InsertTime >= ? and InsertTime <= ? ORDER BY InsertTime DESC,MibeTixID DESC;";

                // The bind order must follow the placeholders: AmountType, currency, start, end.
                cursorWrapper.setCursor(db.rawQuery(orderedSql, new String[]{String.valueOf(amountType), currencyOf(currencyCode), String.valueOf(startTime), String.valueOf(endTime)}));
            } else {
                // Without both bounds the same filters are built minus the time condition, and
                // only two values are bound.
                orderedSql = "SELECT * FROM MibeTix WHERE (DeleteFlag=0 or DeleteFlag is null) and AmountType = ?  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    orderedSql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }
                if (bookId >= 0) {
                    orderedSql += String.format(" AND MibeTixBookId=%s", bookId);
                }
                if (TextUtils.isEmpty(labelIds) == false) {
                    orderedSql += String.format(" AND TagID in (%s)", tagIdList(labelIds));
                }
                if (typeId == 1) {
                    orderedSql += " AND toAccountFundInfoId <= 0";
                } else if (typeId == 2) {
                    orderedSql += " AND fromAccountFundInfoId > 0 AND toAccountFundInfoId > 0";
                } else if (typeId == 3) {
                    orderedSql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=0))";
                } else if (typeId == 4) {
                    orderedSql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=1))";
                }
                orderedSql += " ORDER BY InsertTime DESC,MibeTixID DESC;";

                cursorWrapper.setCursor(db.rawQuery(orderedSql, new String[]{String.valueOf(amountType), currencyOf(currencyCode)}));
            }
            while (cursorWrapper.moveToNext()) {
                MibeTix mibeTix = new MibeTix();
                // InsertTime is read first because the check below decides whether the rest of the
                // row is read at all.
                mibeTix.setInsertTime(cursorWrapper.getLong("InsertTime"));
                // This check also caps the open-ended query: with startTime 0 and endTime 1000 the
                // SQL returns all times, but only rows with InsertTime up to 1000 are kept, giving
                // an upper bound with no lower one. With endTime 0 or below every row passes.
                if (mibeTix.getInsertTime() <= endTime || endTime <= 0) {
                    mibeTix.setMibeTixID(cursorWrapper.getInt("MibeTixID"));
                    mibeTix.setSID(cursorWrapper.getInt("SID"));
                    mibeTix.setAmountType(cursorWrapper.getInt("AmountType"));
                    mibeTix.setAmount(BigDecimal.valueOf(cursorWrapper.getDouble("Amount")).setScale(2, BigDecimal.ROUND_HALF_UP));
                    mibeTix.setMapX(cursorWrapper.getString("MapX"));
                    mibeTix.setMapY(cursorWrapper.getString("MapY"));
                    mibeTix.setAddress(cursorWrapper.getString("Address"));
                    mibeTix.setMemo(cursorWrapper.getString("Memo"));
                    mibeTix.setDeleteFlag((byte) cursorWrapper.getInt("DeleteFlag"));
                    mibeTix.setPairingCode(cursorWrapper.getString("pairingCode"));

                    int tagId = cursorWrapper.getInt("TagID");
                    MibeTixTagDao tagDao = new MibeTixTagDao();
                    MibeTixTag tag = tagDao.findById(tagId);
                    mibeTix.setFTag(tag);
                    mibeTix.setUpdateTime(cursorWrapper.getLong("UpdateTime"));
                    mibeTix.setCurrencyCode(cursorWrapper.getString("currencyCode"));
                    mibeTix.setCurrencySymbol(cursorWrapper.getString("currencySymbol"));
                    mibeTix.setUnsynced(new SyncMapDao().existsByCid("MibeTix", mibeTix.getMibeTixID()));

                    MibeTixFundInfo toAccountFundInfo = null;
                    MibeTixFundInfo fromAccountFundInfo = null;
                    if (cursorWrapper.getInt("toAccountFundInfoServerId") > 0) {
                        toAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("toAccountFundInfoServerId"));
                    }
                    if (toAccountFundInfo == null) {
                        toAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("toAccountFundInfoId"));
                    }
                    if (cursorWrapper.getInt("fromAccountFundInfoServerId") > 0) {
                        fromAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("fromAccountFundInfoServerId"));
                    }
                    if (fromAccountFundInfo == null) {
                        fromAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("fromAccountFundInfoId"));
                    }
                    mibeTix.setToAccountFundInfo(toAccountFundInfo);
                    mibeTix.setFromAccountFundInfo(fromAccountFundInfo);

                    int accountId = cursorWrapper.getInt("MibeTixID");
                    MibeTixImageDao imageDao = new MibeTixImageDao();
                    mibeTix.setListImage(imageDao.getListByMibeTixId(accountId));
                    MibeTixVoiceDao voiceDao = new MibeTixVoiceDao();
                    mibeTix.setListVoice(voiceDao.findByAccountId(accountId));

                    int mibeTixBookId = cursorWrapper.getInt("MibeTixBookId");
                    mibeTix.setMibeTixBook(new MibeTixBookDao().getById(mibeTixBookId));

                    mibeTixList.add(mibeTix);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return mibeTixList;
    }

    /**
     * Returns the newest UpdateTime among rows that have a positive SID and DeleteFlag exactly 0,
     * so rows with a NULL flag do not count here, unlike the list queries. Gives 0 when no row
     * qualifies or the query fails.
     */
    public static long getLatestUpdateTime() {
        CursorWrapper cursorWrapper = new CursorWrapper();
        long updateTime = 0;
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            String selectSql = "select UpdateTime from MibeTix where SID > 0 and DeleteFlag = 0 ORDER BY UpdateTime DESC LIMIT 0,1;";
            cursorWrapper.setCursor(db.rawQuery(selectSql, null));
            if (cursorWrapper.moveToNext()) {
                updateTime = cursorWrapper.getLong("UpdateTime");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return updateTime;
    }

    /**
     * Same assembly and time handling as listAccountsFiltered, filtered only by currency, source
     * fund info and InsertTime, so income and expenditure rows come back together in one list.
     */
    public static List<MibeTix> listAccountsInRange(String currencyCode, int fundInfoId, long startTime, long endTime) {
        List<MibeTix> mibeTixList = new ArrayList<>();
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            String orderedSql;
            if (startTime > 0 && endTime > 0) {
                orderedSql = "SELECT * FROM MibeTix WHERE (DeleteFlag=0 or DeleteFlag is null)  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    orderedSql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }
                orderedSql += " AND InsertTime >= ? and InsertTime <= ? ORDER BY InsertTime DESC,MibeTixID DESC;";

                cursorWrapper.setCursor(db.rawQuery(orderedSql, new String[]{currencyOf(currencyCode), String.valueOf(startTime),
                        String.valueOf(endTime)}));
            } else {
                orderedSql = "SELECT * FROM MibeTix WHERE (DeleteFlag=0 or DeleteFlag is null)  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    orderedSql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }
                orderedSql += " ORDER BY InsertTime DESC,MibeTixID DESC;";

                cursorWrapper.setCursor(db.rawQuery(orderedSql, new String[]{currencyOf(currencyCode)}));
            }
            while (cursorWrapper.moveToNext()) {
                MibeTix mibeTix = new MibeTix();
                mibeTix.setInsertTime(cursorWrapper.getLong("InsertTime"));
                // As in listAccountsFiltered, a positive endTime caps the rows even when startTime
                // is 0 and the SQL has no window.
                if (mibeTix.getInsertTime() <= endTime || endTime <= 0) {
                    mibeTix.setMibeTixID(cursorWrapper.getInt("MibeTixID"));
                    mibeTix.setSID(cursorWrapper.getInt("SID"));
                    mibeTix.setAmountType(cursorWrapper.getInt("AmountType"));
                    mibeTix.setAmount(BigDecimal.valueOf(cursorWrapper.getDouble("Amount")).setScale(2, BigDecimal.ROUND_HALF_UP));
                    mibeTix.setMapX(cursorWrapper.getString("MapX"));
                    mibeTix.setMapY(cursorWrapper.getString("MapY"));
                    mibeTix.setAddress(cursorWrapper.getString("Address"));
                    mibeTix.setMemo(cursorWrapper.getString("Memo"));
                    mibeTix.setDeleteFlag((byte) cursorWrapper.getInt("DeleteFlag"));
                    mibeTix.setPairingCode(cursorWrapper.getString("pairingCode"));

                    int tagId = cursorWrapper.getInt("TagID");
                    MibeTixTagDao tagDao = new MibeTixTagDao();
                    MibeTixTag tag = tagDao.findById(tagId);
                    mibeTix.setFTag(tag);
                    mibeTix.setUpdateTime(cursorWrapper.getLong("UpdateTime"));
                    mibeTix.setCurrencyCode(cursorWrapper.getString("currencyCode"));
                    mibeTix.setCurrencySymbol(cursorWrapper.getString("currencySymbol"));
                    mibeTix.setUnsynced(new SyncMapDao().existsByCid("MibeTix", mibeTix.getMibeTixID()));

                    MibeTixFundInfo toAccountFundInfo = null;
                    MibeTixFundInfo fromAccountFundInfo = null;
                    if (cursorWrapper.getInt("toAccountFundInfoServerId") > 0) {
                        toAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("toAccountFundInfoServerId"));
                    }
                    if (toAccountFundInfo == null) {
                        toAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("toAccountFundInfoId"));
                    }
                    if (cursorWrapper.getInt("fromAccountFundInfoServerId") > 0) {
                        fromAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("fromAccountFundInfoServerId"));
                    }
                    if (fromAccountFundInfo == null) {
                        fromAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("fromAccountFundInfoId"));
                    }
                    mibeTix.setToAccountFundInfo(toAccountFundInfo);
                    mibeTix.setFromAccountFundInfo(fromAccountFundInfo);

                    int accountId = cursorWrapper.getInt("MibeTixID");
                    MibeTixImageDao imageDao = new MibeTixImageDao();
                    mibeTix.setListImage(imageDao.getListByMibeTixId(accountId));
                    MibeTixVoiceDao voiceDao = new MibeTixVoiceDao();
                    mibeTix.setListVoice(voiceDao.findByAccountId(accountId));

                    int mibeTixBookId = cursorWrapper.getInt("MibeTixBookId");
                    mibeTix.setMibeTixBook(new MibeTixBookDao().getById(mibeTixBookId));

                    mibeTixList.add(mibeTix);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return mibeTixList;
    }

    /**
     * Sums Amount for income (AmountType 1) in one currency, optionally for one source fund info
     * and an inclusive InsertTime window. Only rows with DeleteFlag exactly 0 are counted. The
     * result has two decimal places, and 0 is returned when the query fails.
     */
    public static BigDecimal getIncomeTotal(String currencyCode, int fundInfoId, long startTime, long endTime) {
        new BalanceAdjustmentAmounts();
        BigDecimal incomeTotalAmount = BigDecimal.valueOf(0);
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            String sql;
            Cursor cursor;
            CursorWrapper cursorWrapper = new CursorWrapper();
            // The window applies only when both bounds are positive, and there is no Java-side cap
            // here, so startTime 0 with endTime 1000 sums over all times.
            if (startTime > 0 && endTime > 0) {
                sql = "SELECT sum(Amount) incomeTotalAmount FROM MibeTix WHERE DeleteFlag = 0 AND AmountType = 1  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    sql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }
                sql += " AND InsertTime >= ? AND InsertTime <= ? ";

                cursor = db.rawQuery(sql, new String[]{currencyOf(currencyCode), String.valueOf(startTime), String.valueOf(endTime)});
            } else {
                sql = "SELECT sum(Amount) incomeTotalAmount FROM MibeTix WHERE DeleteFlag = 0 AND AmountType = 1  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    sql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }

                cursor = db.rawQuery(sql, new String[]{currencyOf(currencyCode)});
            }
            cursorWrapper.setCursor(cursor);
            if (cursorWrapper.moveToNext()) {
                // The sum passes through a double and is rounded HALF_UP to two places, e.g.
                // 10.005 gives 10.01.
                incomeTotalAmount = BigDecimal.valueOf(cursorWrapper.getDouble("incomeTotalAmount")).setScale(2, BigDecimal.ROUND_HALF_UP);
            }
            cursorWrapper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return incomeTotalAmount;
    }

    /**
     * Expenditure counterpart of getIncomeTotal: every AmountType other than 1 is summed, under
     * the same filters, window rule and error handling.
     */
    public static BigDecimal getExpenditureTotal(String currencyCode, int fundInfoId, long startTime, long endTime) {
        new BalanceAdjustmentAmounts();
        BigDecimal expenditureTotalAmount = BigDecimal.valueOf(0);
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            String sql;
            Cursor cursor;
            CursorWrapper cursorWrapper = new CursorWrapper();
            if (startTime > 0 && endTime > 0) {
                sql = "SELECT sum(Amount) expenditureTotalAmount FROM MibeTix WHERE DeleteFlag = 0 AND AmountType <> 1  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    sql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }
                sql += " AND InsertTime >= ? AND InsertTime <= ? ";

                cursor = db.rawQuery(sql, new String[]{currencyOf(currencyCode), String.valueOf(startTime), String.valueOf(endTime)});
            } else {
                sql = "SELECT sum(Amount) expenditureTotalAmount FROM MibeTix WHERE DeleteFlag = 0 AND AmountType <> 1  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    sql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }

                cursor = db.rawQuery(sql, new String[]{currencyOf(currencyCode)});
            }
            cursorWrapper.setCursor(cursor);
            if (cursorWrapper.moveToNext()) {
                expenditureTotalAmount = BigDecimal.valueOf(cursorWrapper.getDouble("expenditureTotalAmount")).setScale(2, BigDecimal.ROUND_HALF_UP);
            }
            cursorWrapper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expenditureTotalAmount;
    }

    /**
     * Works out a time window from timeType, then sums income and expenditure and lists both kinds
     * of accounts under identical filters. timeType 0 means all time, 1 the last seven days, 2
     * this month, 3 the previous month and 4 this year. 5 uses the caller's own bounds when both
     * are positive, and any other value means all time. Only rows with DeleteFlag exactly 0 enter
     * the sums.
     */
    public MibeTixSubtotal getSubtotalByPeriod(String currencyCode, int fundInfoId, int typeId, int timeType, int bookId, String labelIds, long startTime, long endTime) {
        MibeTixSubtotal mibeTixSubtotal = new MibeTixSubtotal();
        if (timeType == 0) {
            startTime = 0;
            endTime = 0;
        } else if (timeType == 1) {
            // Starts at midnight six days back and ends now, giving seven calendar days counting
            // today; e.g. on the 10th at 15:00 the window runs from the 4th at 00:00 up to that
            // moment.
            startTime = DateTime.now().minusDays(6).withTime(LocalTime.MIDNIGHT).getMillis();
            endTime = DateTime.now().getMillis();
        } else if (timeType == 2) {
            // From midnight on the first of the current month up to now.
            startTime = DateTime.now().withDayOfMonth(1).withTime(LocalTime.MIDNIGHT).getMillis();
            endTime = DateTime.now().getMillis();
        } else if (timeType == 3) {
            // Midnight on the first day of the previous month; e.g. called in March it is 1
            // February 00:00, also when today is 31 March.
            startTime = DateTime.now().minusMonths(1).withDayOfMonth(1).withTime(LocalTime.MIDNIGHT).getMillis();
            // For timeType 3 the end is set to 23:59:59.999 of the day chosen by the chained
            // calls, so rows up to that second are included by the inclusive bound.
            endTime = DateTime.now().minusMonths(1).withDayOfMonth(DateTime.now().minusMonths(1).dayOfMonth().getMaximumValue()).withTime(23, 59, 59, 999).getMillis();
        } else if (timeType == 4) {
            // From midnight on 1 January of the current year up to now.
            startTime = DateTime.now().withDayOfYear(1).withTime(LocalTime.MIDNIGHT).getMillis();
            endTime = DateTime.now().getMillis();
        } else if (timeType != 5 || startTime <= 0 || endTime <= 0) {
            // 自定义区间（timeType 5）需起止时间均有效，其余情况不限时间
            startTime = 0;
            endTime = 0;
        }

        BigDecimal incomeTotalAmount = BigDecimal.valueOf(0);
        BigDecimal expenditureTotalAmount = BigDecimal.valueOf(0);
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            String sql;
            Cursor cursor;
            CursorWrapper cursorWrapper = new CursorWrapper();
            // Income sum with the same filters as listAccountsFiltered, built once for the
            // windowed and once for the open variant; only the time condition and its two bound
            // values differ.
            if (startTime > 0 && endTime > 0) {
                sql = "SELECT sum(Amount) incomeTotalAmount FROM MibeTix WHERE DeleteFlag = 0 AND AmountType = 1  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    sql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }
                if (bookId >= 0) {
                    sql += String.format(" AND MibeTixBookId=%s", bookId);
                }
                if (TextUtils.isEmpty(labelIds) == false) {
                    sql += String.format(" AND TagID in (%s)", tagIdList(labelIds));
                }
                if (typeId == 1) {
                    sql += " AND toAccountFundInfoId <= 0";
                } else if (typeId == 2) {
                    sql += " AND fromAccountFundInfoId > 0 AND toAccountFundInfoId > 0";
                } else if (typeId == 3) {
                    sql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=0))";
                } else if (typeId == 4) {
                    sql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=1))";
                }
                sql += " AND InsertTime >= ? AND InsertTime <= ? ";

                cursor = db.rawQuery(sql, new String[]{currencyOf(currencyCode), String.valueOf(startTime), String.valueOf(endTime)});
            } else {
                sql = "SELECT sum(Amount) incomeTotalAmount FROM MibeTix WHERE DeleteFlag = 0 AND AmountType = 1  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    sql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }
                if (bookId >= 0) {
                    sql += String.format(" AND MibeTixBookId=%s", bookId);
                }
                if (TextUtils.isEmpty(labelIds) == false) {
                    sql += String.format(" AND TagID in (%s)", tagIdList(labelIds));
                }
                if (typeId == 1) {
                    sql += " AND toAccountFundInfoId <= 0";
                } else if (typeId == 2) {
                    sql += " AND fromAccountFundInfoId > 0 AND toAccountFundInfoId > 0";
                } else if (typeId == 3) {
                    sql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=0))";
                } else if (typeId == 4) {
                    sql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=1))";
                }

                cursor = db.rawQuery(sql, new String[]{currencyOf(currencyCode)});
            }
            // The same wrapper object takes the income cursor here and the expenditure cursor
            // below, each closed after its single row is read.
            cursorWrapper.setCursor(cursor);
            if (cursorWrapper.moveToNext()) {
                incomeTotalAmount = BigDecimal.valueOf(cursorWrapper.getDouble("incomeTotalAmount")).setScale(2, BigDecimal.ROUND_HALF_UP);
            }
            cursorWrapper.close();

            // The expenditure query repeats the filters with AmountType <> 1 instead of = 1.
            if (startTime > 0 && endTime > 0) {
                sql = "SELECT sum(Amount) expenditureTotalAmount FROM MibeTix WHERE DeleteFlag = 0 AND AmountType <> 1  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    sql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }
                if (bookId >= 0) {
                    sql += String.format(" AND MibeTixBookId=%s", bookId);
                }
                if (TextUtils.isEmpty(labelIds) == false) {
                    sql += String.format(" AND TagID in (%s)", tagIdList(labelIds));
                }
                if (typeId == 1) {
                    sql += " AND toAccountFundInfoId <= 0";
                } else if (typeId == 2) {
                    sql += " AND fromAccountFundInfoId > 0 AND toAccountFundInfoId > 0";
                } else if (typeId == 3) {
                    sql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=0))";
                } else if (typeId == 4) {
                    sql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=1))";
                }
                sql += " AND InsertTime >= ? AND InsertTime <= ? ";

                cursor = db.rawQuery(sql, new String[]{currencyOf(currencyCode), String.valueOf(startTime), String.valueOf(endTime)});
            } else {
                sql = "SELECT sum(Amount) expenditureTotalAmount FROM MibeTix WHERE DeleteFlag = 0 AND AmountType <> 1  AND currencyCode=?";
                if (fundInfoId >= 0) {
                    sql += String.format(" AND fromAccountFundInfoId=%s", fundInfoId);
                }
                if (bookId >= 0) {
                    sql += String.format(" AND MibeTixBookId=%s", bookId);
                }
                if (TextUtils.isEmpty(labelIds) == false) {
                    sql += String.format(" AND TagID in (%s)", tagIdList(labelIds));
                }
                if (typeId == 1) {
                    sql += " AND toAccountFundInfoId <= 0";
                } else if (typeId == 2) {
                    sql += " AND fromAccountFundInfoId > 0 AND toAccountFundInfoId > 0";
                } else if (typeId == 3) {
                    sql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=0))";
                } else if (typeId == 4) {
                    sql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=1))";
                }

                cursor = db.rawQuery(sql, new String[]{currencyOf(currencyCode)});
            }
            cursorWrapper.setCursor(cursor);
            if (cursorWrapper.moveToNext()) {
                expenditureTotalAmount = BigDecimal.valueOf(cursorWrapper.getDouble("expenditureTotalAmount")).setScale(2, BigDecimal.ROUND_HALF_UP);
            }
            cursorWrapper.close();

            // The amounts are set only when both queries finished without an exception.
            mibeTixSubtotal.setIncomeAmount(incomeTotalAmount);
            mibeTixSubtotal.setExpendAmount(expenditureTotalAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lists are built after the try, so they are fetched even when the sums failed, and
        // they receive the adjusted startTime and endTime, so they cover the same window as the
        // sums.
        mibeTixSubtotal.setIncomeList(listAccountsFiltered(1, currencyCode, fundInfoId, typeId, bookId, labelIds, startTime, endTime));
        mibeTixSubtotal.setExpendList(listAccountsFiltered(0, currencyCode, fundInfoId, typeId, bookId, labelIds, startTime, endTime));
        return mibeTixSubtotal;
    }

    /**
     * Returns the newest InsertTime of a live account matching the filters, across all time, or 0
     * when none matches or the query fails. The fund filter accepts the fund on either side, so
     * transfers into it count as well as transfers out.
     */
    public static long getLatestInsertTime(String currencyCode, int fundInfoId, int typeId, int bookId, String labelIds) {
        String orderedSql = "SELECT InsertTime FROM MibeTix WHERE (DeleteFlag=0 or DeleteFlag is null)  AND currencyCode=?";
        if (fundInfoId >= 0) {
            orderedSql += String.format(" AND (toAccountFundInfoId=%s OR fromAccountFundInfoId=%s)", fundInfoId, fundInfoId);
        }
        if (bookId >= 0) {
            orderedSql += String.format(" AND MibeTixBookId=%s", bookId);
        }
        if (TextUtils.isEmpty(labelIds) == false) {
            orderedSql += String.format(" AND TagID in (%s)", tagIdList(labelIds));
        }
        if (typeId == 1) {
            orderedSql += " AND toAccountFundInfoId <= 0";
        } else if (typeId == 2) {
            orderedSql += " AND fromAccountFundInfoId > 0 AND toAccountFundInfoId > 0";
        } else if (typeId == 3) {
            orderedSql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=0))";
        } else if (typeId == 4) {
            orderedSql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=1))";
        }
        // Descending order with LIMIT 1 returns only the newest value.
        orderedSql += " ORDER BY InsertTime DESC LIMIT 1;";
        CursorWrapper cursorWrapper = new CursorWrapper();
        long insertTime = 0;
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper.setCursor(db.rawQuery(orderedSql, new String[]{currencyOf(currencyCode)}));
            if (cursorWrapper.moveToNext()) {
                insertTime = cursorWrapper.getLong("InsertTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorWrapper.close();
        }
        return insertTime;
    }

    /**
     * Mirror of getLatestInsertTime with ascending order, giving the oldest matching InsertTime,
     * or 0 when none matches or the query fails.
     */
    public static long getEarliestInsertTime(String currencyCode, int fundInfoId, int typeId, int bookId, String labelIds) {
        String orderedSql = "SELECT InsertTime FROM MibeTix WHERE (DeleteFlag=0 or DeleteFlag is null)  AND currencyCode=?";
        if (fundInfoId >= 0) {
            orderedSql += String.format(" AND (toAccountFundInfoId=%s OR fromAccountFundInfoId=%s)", fundInfoId, fundInfoId);
        }
        if (bookId >= 0) {
            orderedSql += String.format(" AND MibeTixBookId=%s", bookId);
        }
        if (TextUtils.isEmpty(labelIds) == false) {
            orderedSql += String.format(" AND TagID in (%s)", tagIdList(labelIds));
        }
        if (typeId == 1) {
            orderedSql += " AND toAccountFundInfoId <= 0";
        } else if (typeId == 2) {
            orderedSql += " AND fromAccountFundInfoId > 0 AND toAccountFundInfoId > 0";
        } else if (typeId == 3) {
            orderedSql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=0))";
        } else if (typeId == 4) {
            orderedSql += " AND fromAccountFundInfoId > 0 AND (toAccountFundInfoId in (SELECT id FROM MibeTixFundInfo WHERE common=1))";
        }
        orderedSql += " ORDER BY InsertTime asc LIMIT 1;";
        CursorWrapper cursorWrapper = new CursorWrapper();
        long insertTime = 0;
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            cursorWrapper.setCursor(db.rawQuery(orderedSql, new String[]{currencyOf(currencyCode)}));
            if (cursorWrapper.moveToNext()) {
                insertTime = cursorWrapper.getLong("InsertTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorWrapper.close();
        }
        return insertTime;
    }

    /**
     * The found row is assembled in full like findById, including tag, fund infos, images, voices
     * and book.
     */
    public static MibeTix findByPairingCode(String pairingCode, int mibeTixId) {
        CursorWrapper cursorWrapper = new CursorWrapper();
        MibeTix mibeTix = null;
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            // MibeTixID<>? excludes the caller's own row, so this finds the other account that
            // shares the pairing code. Only the first match is returned. Deleted rows, including
            // those with a NULL DeleteFlag, are excluded. A null pairingCode makes the bind fail,
            // and the exception is caught and logged, so the method returns null.
            String sql = "SELECT * FROM MibeTix WHERE pairingCode = ? AND DeleteFlag = 0 AND MibeTixID<>?;";
            cursorWrapper.setCursor(db.rawQuery(sql, new String[]{pairingCode, String.valueOf(mibeTixId)}));
            if (cursorWrapper.moveToNext()) {
                mibeTix = new MibeTix();
                mibeTix.setMibeTixID(cursorWrapper.getInt("MibeTixID"));
                mibeTix.setSID(cursorWrapper.getInt("SID"));
                mibeTix.setAmountType(cursorWrapper.getInt("AmountType"));
                mibeTix.setAmount(BigDecimal.valueOf(cursorWrapper.getDouble("Amount")).setScale(2, BigDecimal.ROUND_HALF_UP));
                mibeTix.setMapX(cursorWrapper.getString("MapX"));
                mibeTix.setMapY(cursorWrapper.getString("MapY"));
                mibeTix.setAddress(cursorWrapper.getString("Address"));
                mibeTix.setMemo(cursorWrapper.getString("Memo"));
                mibeTix.setDeleteFlag((byte) cursorWrapper.getInt("DeleteFlag"));
                mibeTix.setPairingCode(cursorWrapper.getString("pairingCode"));

                int tagId = cursorWrapper.getInt("TagID");
                MibeTixTagDao tagDao = new MibeTixTagDao();
                MibeTixTag tag = tagDao.findById(tagId);
                mibeTix.setFTag(tag);
                mibeTix.setInsertTime(cursorWrapper.getLong("InsertTime"));
                mibeTix.setUpdateTime(cursorWrapper.getLong("UpdateTime"));
                mibeTix.setCurrencyCode(cursorWrapper.getString("currencyCode"));
                mibeTix.setCurrencySymbol(cursorWrapper.getString("currencySymbol"));
                mibeTix.setUnsynced(new SyncMapDao().existsByCid("MibeTix", mibeTix.getMibeTixID()));

                MibeTixFundInfo toAccountFundInfo = null;
                MibeTixFundInfo fromAccountFundInfo = null;
                if (cursorWrapper.getInt("toAccountFundInfoServerId") > 0) {
                    toAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("toAccountFundInfoServerId"));
                }
                if (toAccountFundInfo == null) {
                    toAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("toAccountFundInfoId"));
                }
                if (cursorWrapper.getInt("fromAccountFundInfoServerId") > 0) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getByServerId(cursorWrapper.getInt("fromAccountFundInfoServerId"));
                }
                if (fromAccountFundInfo == null) {
                    fromAccountFundInfo = MibeTixFundInfoDao.getById(cursorWrapper.getInt("fromAccountFundInfoId"));
                }
                mibeTix.setToAccountFundInfo(toAccountFundInfo);
                mibeTix.setFromAccountFundInfo(fromAccountFundInfo);

                int accountId = cursorWrapper.getInt("MibeTixID");
                MibeTixImageDao imageDao = new MibeTixImageDao();
                mibeTix.setListImage(imageDao.getListByMibeTixId(accountId));
                MibeTixVoiceDao voiceDao = new MibeTixVoiceDao();
                mibeTix.setListVoice(voiceDao.findByAccountId(accountId));

                int mibeTixBookId = cursorWrapper.getInt("MibeTixBookId");
                mibeTix.setMibeTixBook(new MibeTixBookDao().getById(mibeTixBookId));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return mibeTix;
    }

    /**
     * A null or empty code falls back to "CNY", so every currency filter binds a non-null string.
     * Rows whose currencyCode is NULL never satisfy currencyCode=? and so never appear in these
     * queries.
     */
    private static String currencyOf(String currencyCode) {
        return TextUtils.isEmpty(currencyCode) ? "CNY" : currencyCode;
    }

    /**
     * Rebuilds a comma-separated id list from labelIds, keeping only entries that parse as a long
     * and writing each as its number; e.g. "4, ,abc,07" becomes "4,7". Blank entries are skipped
     * quietly and unparsable ones are logged and dropped. If nothing parses, the result is an
     * empty string.
     */
    private static String tagIdList(String labelIds) {
        StringBuilder builder = new StringBuilder();
        // split drops trailing empty strings, and any empty piece left at the start or in the
        // middle is caught by the isEmpty check below.
        for (String part : labelIds.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) {
                continue;
            }
            try {
                long value = Long.parseLong(id);
                // The separator is added only before the second and later kept values, so the
                // result never begins or ends with a comma.
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(value);
            } catch (NumberFormatException e) {
                Timber.e(e);
            }
        }
        return builder.toString();
    }
}
