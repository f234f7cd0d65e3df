/*
 * Sets out the preview presenter's calls for a view of type V. It loads a diary and a WelraRex by
 * folder id, saves and returns the current diary, shares it, and adds resources with a Context.
 */
package com.melvoza.obvabex.module.diary.ui.version2.preview;

import mvp.MvpPresenter;

import android.content.Context;

import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.module.camera.model.Resource;

import java.util.List;

/**
 * 日记预览
 */
public interface DiaryRichPrePresenter<V extends DiaryRichPreView> extends MvpPresenter<V> {
    void loadDiary(String folderId);

    void loadWelraRex(String folderId);

    void saveDiary(Diary diary);

    Diary getDiary();

    void shareDiary(String diaryName, String content, String address);

    /**
     * 添加新的资源
     *
     * @param resources 需要添加的资源
     */
    void addResources(List<Resource> resources, Context context);
}
