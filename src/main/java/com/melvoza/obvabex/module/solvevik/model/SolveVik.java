/*
 * Defines tool entries and how they are built, cached and launched. Three index-aligned arrays
 * describe every tool, and buildDefaultAppList and buildFullAppList turn them into AppListBean
 * lists. saveToCache stores a list as JSON in preferences, and loadAppList reads it back, falling
 * back to the default list when nothing is cached. openApp maps an entry's code to the screen it
 * opens, and AppListBean resolves its icon from the same code.
 */
package com.melvoza.obvabex.module.solvevik.model;

import app.prefs.PrefsHelper;
import app.share.ShareHelper;
import app.util.CollectionUtils;
import app.util.GsonUtil;

import android.content.Context;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.AppWidgetGuideDialog;
import com.melvoza.obvabex.module.aunt.activity.YjAuntActivity;
import com.melvoza.obvabex.module.draftsbox.activity.DraftActivity;
import com.melvoza.obvabex.module.drawer.YjDrawerActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EducationActivity;
import com.melvoza.obvabex.module.drawer.material.activity.DocumentActivity;
import com.melvoza.obvabex.module.drawer.material.activity.YjMaterialActivity;
import com.melvoza.obvabex.module.drawer.personal.activity.YjPersonalActivity;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;
import com.melvoza.obvabex.module.recycle_bin.activity.RecycleBinActivity;
import com.melvoza.obvabex.module.traffic.ui.WhereToActivity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SolveVik {

    /**
     * Parallel to titles and codes: index i of all three arrays describes one tool. They must keep
     * the same order and length, because both build methods read all three by the same index.
     */
    public static int[] imageResIds = {
        R.drawable.tool_icon_gallery,
        R.drawable.tool_icon_ocr,
        R.drawable.tool_icon_traffic,
        R.drawable.tool_icon_drafts_box,
        R.drawable.tool_icon_aunt,
        R.drawable.tool_icon_personal,
        R.drawable.tool_icon_material_and_collection,
        R.drawable.tool_icon_file,
        R.drawable.tool_icon_study,
        R.drawable.tool_recycle_bin
    };
    public static String[] titles = {"图库", "文字识别", "去哪儿", "草稿箱", "大姨妈", "个人&家庭", "素材&收藏", "文档", "学习吧", "回收站"};
    public static String[] codes = {"gallery", "ocr", "traffic", "drafts_box", "aunt", "personal", "material_and_collection", "file", "study", "recycle_bin"};

    @SerializedName("appList")
    private List<AppListBean> appList;

    @SerializedName("hideAppList")
    private List<AppListBean> hideAppList;

    /**
     * Writes under the same preferences key that loadAppList reads, so a saved list replaces the
     * defaults on the next load.
     */
    public static void saveToCache(List<AppListBean> list) {
        String jsonStr = GsonUtil.toJson2(list);
        PrefsHelper.putString("SolveVikCache", jsonStr);
    }

    public static List<AppListBean> buildDefaultAppList() {
        List<AppListBean> appList = new ArrayList<>();
        // Only the first six tools are considered, and two of them are skipped by title. Indices
        // 0, 1, 3 and 5 remain, so the default is gallery, ocr, drafts_box and personal, with
        // modifyTime 100, 99, 97 and 95.
        for (int i = 0; i < 6; i++) {
            // Filters by display title, not by code, so changing either of these titles in titles
            // changes the default list.
            if ("大姨妈".equals(titles[i]) || "去哪儿".equals(titles[i])) {
                continue;
            }
            AppListBean aListBean = new AppListBean();
            aListBean.setImageRes(imageResIds[i]);
            aListBean.setName(titles[i]);
            aListBean.setCode(codes[i]);
            aListBean.setModifyTime(100 - i);
            appList.add(aListBean);
        }

        return appList;
    }

    /**
     * Builds every entry: ten items, with modifyTime running from 100 down to 91.
     */
    public static List<AppListBean> buildFullAppList() {
        List<AppListBean> appList = new ArrayList<>();
        // Loops to titles.length, so if imageResIds or codes were shorter than titles this would
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            AppListBean aListBean = new AppListBean();
            aListBean.setImageRes(imageResIds[i]);
            aListBean.setName(titles[i]);
            aListBean.setCode(codes[i]);
            aListBean.setModifyTime(100 - i);
            appList.add(aListBean);
        }

        return appList;
    }

    public static List<AppListBean> loadAppList() {
        String jsonStr = PrefsHelper.getStringOr("SolveVikCache", "");
        // Any non-empty cached string is parsed and returned as is, even if it holds no entries.
        // Only a missing or empty value gives the defaults.
        if (!TextUtils.isEmpty(jsonStr)) {
            List<AppListBean> appList = GsonUtil.fromJsonType(jsonStr, new TypeToken<List<SolveVik.AppListBean>>() {
            });
            return appList;
        } else {
            return buildDefaultAppList();
        }
    }

    public static void openApp(Context context, String code) {
        // A null code makes this String switch throw NullPointerException. Codes that are not
        // listed fall to default and open nothing.
        switch (code) {
            case "gallery":
                YjDrawerActivity.start(context);
                break;
            case "ocr":
                // ocr, aunt and recycle_bin need a logged-in user. Otherwise the login prompt is
                // shown and the method returns without opening anything.
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(context);
                    return;
                }
                NoteEditV3Activity.launchTextRecognition(context);
                break;
            case "traffic":
                WhereToActivity.start(context);
                break;
            case "drafts_box":
                DraftActivity.start(context);
                break;
            case "aunt":
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(context);
                    return;
                }
                YjAuntActivity.start(context);
                break;
            case "personal":
                YjPersonalActivity.launch(context);
                break;
            case "material_and_collection":
                YjMaterialActivity.start(context);
                break;
            case "file":
                DocumentActivity.launch(context);
                break;
            case "study":
                EducationActivity.launch(context, 0);
                break;
            case "recycle_bin":
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(context);
                    return;
                }
                RecycleBinActivity.start(context);
                break;
            // note is handled here and in both icon getters but is not in codes, so neither build
            // method produces it.
            case "note":
                AppWidgetGuideDialog.showNoteGuide(context);
                break;
            default:
                break;
        }
    }

    /**
     * One tool entry as stored in the cache. name, imageRes, code and modifyTime are serialized
     * under the names given in their annotations.
     */
    public static class AppListBean {

        @SerializedName("name")
        private String name;

        @SerializedName("imageRes")
        private int imageRes;

        @SerializedName("code")
        private String code;

        @SerializedName("modifyTime")
        private long modifyTime;

        /**
         * transient keeps this out of Gson output by default, so entries read back by loadAppList
         * start unselected.
         */
        @Expose
        private transient boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public AppListBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Derives the icon from code and writes it into imageRes. For drafts_box, the selected
         * state picks the _new drawable. An unlisted code returns the last stored imageRes, and a
         * null code throws NullPointerException.
         */
        public int getImageRes() {
            switch (code) {
                case "gallery":
                    imageRes = R.drawable.tool_icon_gallery;
                    break;
                case "ocr":
                    imageRes = R.drawable.tool_icon_ocr;
                    break;
                case "traffic":
                    imageRes = R.drawable.tool_icon_traffic;
                    break;
                case "drafts_box":
                    if (isSelected()) {
                        imageRes = R.drawable.tool_icon_drafts_box_new;
                    } else {
                        imageRes = R.drawable.tool_icon_drafts_box;
                    }
                    break;
                case "aunt":
                    imageRes = R.drawable.tool_icon_aunt;
                    break;
                case "personal":
                    imageRes = R.drawable.tool_icon_personal;
                    break;
                case "material_and_collection":
                    imageRes = R.drawable.tool_icon_material_and_collection;
                    break;
                case "file":
                    imageRes = R.drawable.tool_icon_file;
                    break;
                case "study":
                    imageRes = R.drawable.tool_icon_study;
                    break;
                case "recycle_bin":
                    imageRes = R.drawable.tool_recycle_bin;
                    break;
                case "note":
                    imageRes = R.drawable.tool_icon_note;
                    break;
            }
            return imageRes;
        }

        /**
         * Uses the same mapping to the white drawables and also overwrites imageRes. For an
         * unlisted code, a later getImageRes therefore returns whatever this call or setImageRes
         * last stored.
         */
        public int getWhiteImageRes() {
            switch (code) {
                case "gallery":
                    imageRes = R.drawable.tool_icon_gallery_white;
                    break;
                case "ocr":
                    imageRes = R.drawable.tool_icon_ocr_white;
                    break;
                case "traffic":
                    imageRes = R.drawable.tool_icon_traffic_white;
                    break;
                case "drafts_box":
                    if (isSelected()) {
                        imageRes = R.drawable.tool_icon_drafts_box_new_white;
                    } else {
                        imageRes = R.drawable.tool_icon_drafts_box_white;
                    }
                    break;
                case "aunt":
                    imageRes = R.drawable.tool_icon_aunt_white;
                    break;
                case "personal":
                    imageRes = R.drawable.tool_icon_personal_white;
                    break;
                case "material_and_collection":
                    imageRes = R.drawable.tool_icon_material_and_collection_white;
                    break;
                case "file":
                    imageRes = R.drawable.tool_icon_file_white;
                    break;
                case "study":
                    imageRes = R.drawable.tool_icon_study_white;
                    break;
                case "recycle_bin":
                    imageRes = R.drawable.tool_recycle_bin_white;
                    break;
                case "note":
                    imageRes = R.drawable.tool_icon_note_white;
                    break;
            }
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getCode() {
            return code;
        }

    }

}
