package com.melvoza.obvabex.module.photo.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.crypto.Md5Util;
import app.database.dao.PhotoAlbumDao;
import app.prefs.DiaryLockHelper;
import event.DateFilterEvent;

/** The album's photo grid behind a diary password: a private photo asks for the password. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumGridViewFragmentTest {

    @Test
    public void privatePhotoAsksAgainAfterThePasswordDialogWasClosed() {
        EduTestSupport.consentAndSignIn();
        // the grid is not laid out: its row layouts are bare here, so the test stands in for the tap
        AppCompatActivity album = Robolectric.buildActivity(AppCompatActivity.class).create().start().resume().get();
        DiaryLockHelper.setDiaryPassword(album, Md5Util.md5("1234"));
        PhotoAlbum diaryPhoto = new PhotoAlbum();
        diaryPhoto.setPhotoId(3);
        diaryPhoto.setPhotoPath("diary_3.jpg");
        diaryPhoto.setPhotoType((byte) 2);
        diaryPhoto.setResourceType(1);
        diaryPhoto.setInsertTime(System.currentTimeMillis());
        PhotoAlbumDao.insert(diaryPhoto);
        PhotoAlbumGridViewFragment photos = PhotoAlbumGridViewFragment.newInstance("photos");
        album.getSupportFragmentManager().beginTransaction().add(android.R.id.content, photos).commitNow();
        EventBus.getDefault().post(new DateFilterEvent(0, 0, 0));

        photos.onItemClick(null, 0);
        ShadowLooper.idleMainLooper();
        DialogFragment asked = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("验证密码");
        assertTrue(asked != null && asked.getDialog().isShowing());
        // closed with the back key, no password given
        asked.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(album.getSupportFragmentManager().findFragmentByTag("验证密码"));

        photos.onItemClick(null, 0);
        ShadowLooper.idleMainLooper();
        DialogFragment askedAgain = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("验证密码");
        assertTrue(askedAgain != null && askedAgain.getDialog().isShowing());
    }
}
