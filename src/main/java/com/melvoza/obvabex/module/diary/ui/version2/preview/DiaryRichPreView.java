/*
 * Sets out the display callbacks a preview presenter drives: setting up the diary web view,
 * showing weather, day count and skin, refreshing a changed diary, and showing resources from a
 * position.
 */
package com.melvoza.obvabex.module.diary.ui.version2.preview;

import mvp.MvpView;

import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Skins;
import com.melvoza.obvabex.module.camera.model.Resource;

import java.util.ArrayList;

public interface DiaryRichPreView extends MvpView {

  void initDiaryWebView();
  void showWeatherIcon(String iconUrl);
  void showDayCount(long dayCount);
  void hideWeatherIcon();
  void showWeatherInfo(String address, String temperature);
  void applySkin(String titleColor, int skinId, Diary_Skins skin);
  void notifyDiaryChanged(Diary diary);

  void showDiaryInfo(Diary diary);

  void showResources(int position, ArrayList<Resource> resources);
}
