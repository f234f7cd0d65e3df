/*
 * Handles what happens after a popup alarm card is dismissed. Both the open and delete paths reset
 * the alarm's stored status through AlarmDao and deliver a Boolean on the Android main thread.
 * That Boolean is true only when the DAO reports a positive count. Deletion just tells the view to
 * refresh. Opening routes on the alarm's relation type to a note, a prefilled account-entry
 * editor, or a personal-item dialog or preview screen. attachView must come before any action,
 * because results go to getView().
 */
package com.melvoza.obvabex.module.alarm.v2;

import app.database.dao.AlarmDao;
import app.util.DateUtils3;

import mvp.BasePresenter;

import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.drawer.personal.activity.YjPersonalPreviewCardActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.view.CostOfLivingRenewalDialog;

import contract.AlarmActionPresenter;
import contract.AlarmView;

import reactive.RxUtils;

import java.util.ArrayList;
import java.util.Collections;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import android.support.v4.app.FragmentActivity;

public class AlarmPopPresenter<V extends AlarmView> extends BasePresenter<V> implements AlarmActionPresenter<V> {

    /**
     * Host used as the Context for the renewal dialog and the preview activity of relation type 5;
     * it is held for the presenter's whole lifetime.
     */
    private FragmentActivity activity;

    public AlarmPopPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Receives the delete result, but the flag is not consulted: the view gets onReminderOpened
     * after every reset that completes, whether or not a row changed.
     */
    private void refreshView(Boolean statusReset) {
        getView().onReminderOpened();
    }

    @Override
    public void deleteAlarm(Alarm alarm) {
        // The status reset runs through RxUtils.async and its result is observed on the main
        // thread because refreshView touches the view; a failure is only logged by Timber and the
        // view hears nothing.
        RxUtils
                .async(() -> resetStatusForDelete(alarm))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshView, Timber::e);
    }

    @Override
    public void openAlarm(Alarm alarm) {
        // Nothing starts when no view is attached, since every outcome of opening is routed to
        // view callbacks.
        if (!isViewAttached()) return;
        RxUtils
                .async(() -> resetStatusForOpen(alarm))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statusReset -> openAlarmContent(alarm, statusReset), Timber::e);
    }

    /**
     * Acts only when the reset touched a row; for example, a DAO count of 0 gives false and
     * nothing opens. Relation types other than 0, 1 and 5 also end with no action.
     */
    private void openAlarmContent(Alarm alarm, Boolean statusReset) {
        if (statusReset) {
            switch (alarm.getRelationType()) {
                case 0:
                    Notes_Remind remindInfo = (Notes_Remind) alarm.getRelationObject();
                    if (remindInfo != null) {
                        getView().openNote(remindInfo.getNotesId(), true);
                    }
                    break;
                case 1:
                    MibeTix_Remind account_remind = (MibeTix_Remind) alarm.getRelationObject();
                    if (account_remind != null) {
                        // Builds a fresh record from the reminder's template fields, stamps insert
                        // and update times with the current moment, and hands that to the editor
                        // instead of the reminder itself.
                        MibeTix nowRecord = new MibeTix();
                        nowRecord.setAmount(account_remind.getAmount());
                        nowRecord.setAmountType(account_remind.getAmountType());
                        nowRecord.setMemo(account_remind.getRemark());
                        nowRecord.setFTag(account_remind.getFTag());
                        nowRecord.setPairingCode(account_remind.getPairingCode());
                        nowRecord.setCurrencyCode(account_remind.getCurrencyCode());
                        nowRecord.setCurrencySymbol(account_remind.getCurrencySymbol());
                        nowRecord.setToAccountFundInfo(account_remind.getToAccountFundInfo());
                        nowRecord.setFromAccountFundInfo(account_remind.getFromAccountFundInfo());
                        nowRecord.setInsertTime(DateUtils3.getCurrentMillis());
                        nowRecord.setUpdateTime(DateUtils3.getCurrentMillis());
                        getView().openAccountEdit(nowRecord);
                    }
                    break;
                case 5:
                    PersonalMessage relationObject = (PersonalMessage) alarm.getRelationObject();
                    if (relationObject == null) {
                        break;
                    }
                    PersonalClassification pc = relationObject.getPersonalClassification();
                    // Items whose parent title or own title equals one of these two fixed strings
                    // get the renewal dialog; every other personal item opens in the preview
                    // screen.
                    if ("生活费用".equals(pc.getParentTitle()) || "保险".equals(pc.getTitle())) {
                        CostOfLivingRenewalDialog renewalDialog = new CostOfLivingRenewalDialog(
                                activity, relationObject, true);
                        renewalDialog.show();
                    } else {
                        // The preview screen takes an ArrayList, so the single message is wrapped
                        // in a one-element mutable list.
                        ArrayList<PersonalMessage> personalMessages = new ArrayList<>(Collections.singletonList(
                                relationObject
                        ));
                        YjPersonalPreviewCardActivity.startWithMessages(personalMessages, activity);
                    }
                    break;
            }
        }
    }

    /**
     * Returns true when the DAO reports a positive count, so 1 updated row gives true and 0 gives
     * false; a thrown exception reaches the subscriber's Timber error handler instead.
     */
    private static Boolean resetStatusForOpen(Alarm alarm) throws Exception {
        return new AlarmDao().resetAlarmStatus(alarm) > 0;
    }

    /**
     * Same DAO reset as the open path; here the Boolean feeds refreshView.
     */
    private static Boolean resetStatusForDelete(Alarm alarm) throws Exception {
        return new AlarmDao().resetAlarmStatus(alarm) > 0;
    }
}
