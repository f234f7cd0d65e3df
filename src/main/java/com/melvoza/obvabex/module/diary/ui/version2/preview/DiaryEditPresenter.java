/*
 * Presents one diary in a rich-text WebView screen and handles its edits. Attaching a view, or
 * replacing the diary through saveDiary, runs refreshAll, which pushes the content, the weather or
 * day count, and the skin to the view. loadWelraRex stores edited HTML in the database and hands
 * the diary to a background service through WeakReferenceCache. addResources compares a new
 * resource list with the diary's images and videos and sends the updates and deletions to the
 * page's JavaScript. shareDiary narrows the diary's media to the shared URLs and shows them sorted
 * by insert time.
 */
package com.melvoza.obvabex.module.diary.ui.version2.preview;

import mvp.BasePresenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.WebView;

import app.util2.ToastUtils;

import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.Weather;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import app.database.dao.DiaryDao;

import app.almanac.WeatherPicture;

import config.ApiConfig;

public class DiaryEditPresenter<V extends DiaryRichPreView> extends BasePresenter<V> implements DiaryRichPrePresenter<V> {
    /**
     * The diary on screen; saveDiary replaces it, and addResources and shareDiary change its image
     * and video lists in place.
     */
    private Diary diary;
    /**
     * Deep copy taken at the start of each addResources call, passed on as the pre-edit state when
     * an existing diary is updated.
     */
    private Diary originalDiary;  // 原始日记
    /**
     * Used only for the location-permission check in showWeather; addResources receives its own
     * context argument.
     */
    private Context context;
    /**
     * Target of the JavaScript calls in addResources, and source of the context passed to
     * WeatherPicture.
     */
    private WebView webView;

    public DiaryEditPresenter(Context context,Diary diary,WebView webView){
        this.context = context;
        this.diary = diary;
        this.webView = webView;
    }

    /**
     * refreshAll runs after super.attachView so that getView() returns the view that was just
     * attached.
     */
    @Override
    public void attachView(V view) {
        super.attachView(view);
        refreshAll();
    }

    /**
     * Shows the content, then the weather line, then the skin; each step reads the current diary
     * field.
     */
    private void refreshAll(){
        showDiaryContent();
        showWeather();
        showDiaryHeader();
    }

    @Override
    public Diary getDiary() {
        return diary;
    }

    /**
     * Shows the id as a long toast and loads nothing.
     */
    @Override
    public void loadDiary(String diaryId) {
        ToastUtils.showLong(diaryId);
    }

    /**
     * Replaces the held diary without writing it anywhere; the WebView is set up again before
     * refreshAll so the refreshed content goes to the new page.
     */
    @Override
    public void saveDiary(Diary newDiary) {
        diary = newDiary;
        getView().initDiaryWebView();
        refreshAll();
    }

    /**
     * A null or empty HTML string does nothing at all: the database, the cache, the service and
     * the view are all left alone.
     */
    @Override
    public void loadWelraRex(String diaryHtmlContent) {
        if (diaryHtmlContent != null && !diaryHtmlContent.isEmpty()) {
            diary.setWebHtmlContent(diaryHtmlContent);
            // The local row is written before the service starts, so the service and the database
            // agree on the HTML content.
            new DiaryDao().update(diary);
            // A positive SID marks a diary that already exists and takes the edit path; zero or
            // below takes the add path.
            if (diary.getSID() > 0) {
                //编辑
                WeakReferenceCache.getInstance().put("curDiary", diary);
                WeakReferenceCache.getInstance().put("oldDiary", originalDiary);
                // The view is cast to Context, so this only works when the attached view is an
                // Android Context such as an Activity.
                DataOperateIntentService.startDiaryUpdate((Context) getView());
            } else {
                //添加
                WeakReferenceCache.getInstance().put("addDiary", diary);
                DataOperateIntentService.startDiaryAdd((Context) getView());
            }
                    // The view is told of the diary with its new HTML content.
                    getView().notifyDiaryChanged(diary);
        }
    }

    /**
     * Without location permission the weather JSON is never read; the icon is hidden and the day
     * count is shown.
     */
    private void showWeather(){
        // 从日记插入日期到今天的天数
        DateTime insertDateTime = new DateTime(diary.getInsertTime());
        // The count includes both ends: a diary inserted today gives 0 + 1 = 1, and one inserted
        // yesterday gives 1 + 1 = 2.
        int dayCount = Days.daysBetween(insertDateTime.toLocalDate(), LocalDate.now()).getDays() + 1;
        //判断是否有定位权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getView().hideWeatherIcon();
            getView().showDayCount(dayCount);
        } else {
            // The stored weather is JSON parsed with Gson into a Weather; the temperature is read
            // only when the stored string is non-empty.
            String weatherStr = diary.getWeather();
            Gson gson = new Gson();
            Weather weather = gson.fromJson(weatherStr, Weather.class);
            if (!TextUtils.isEmpty(diary.getWeather()))
                getView().showWeatherInfo(diary.getAddress(), weather.getTemperature()); // 日记地址、天气显示
            else // 如果天气为空则显示日序号
                getView().showDayCount(dayCount);
            //  处理天气，根据天气类型和背景是否有皮肤，显示背景
            boolean hasSkin = false;
            // A background skin id above zero means the diary has a skin, which WeatherPicture
            // uses to pick the image.
            if (diary.getBgSkinId() > 0) {
                hasSkin = true;
            }
            String url = WeatherPicture.weatherImageUrl(weather, hasSkin, webView.getContext());
            // With no image URL the weather icon is hidden instead of shown.
            if (TextUtils.isEmpty(url)) {
                getView().hideWeatherIcon();
            } else {
                getView().showWeatherIcon(url);
            }
        }
    }

    /**
     * Font colour, skin id and skin value all come from the diary and are applied together.
     */
    private void showDiaryHeader(){
        getView().applySkin(diary.getFontColor(), diary.getBgSkinId(),  diary.getBgSkin()); //皮肤初始化
    }

    private void showDiaryContent(){
        getView().showDiaryInfo(diary);
    }

    //========================日记资源操作=============================
    /**
     * 日记照片、视频设置
     * @param resourceList --资源列表
     * @param context --上下文
     */
    @Override
    public void addResources(List<Resource> resourceList, Context context) {
        // 日记不为空
        if (diary != null) {
            //新建日记插入的日记照片及视频
            boolean isChangedImage = false;
            // curDiaryImages and curDiaryVideos collect the existing media that the new list still
            // names; the update and delete lists hold what must be sent to the page.
            List<Diary_Image> curDiaryImages = new ArrayList<>();
            List<Diary_Video> curDiaryVideos = new ArrayList<>();
            List<Resource> optResList = new ArrayList<>(); // 待操作图片资源
            List<Diary_Image> updateDiaryImages = new ArrayList<>();
            List<Diary_Image> deleteDiaryImages = new ArrayList<>();
            List<Diary_Video> deleteDiaryVideos = new ArrayList<>();
            // The copy must be taken before the image and video lists are replaced or cleared
            // below. originalDiary is only set here, so before the first call loadWelraRex stores
            // null as oldDiary.
            originalDiary = (Diary)(Diary.deepCopy(diary)); // 原始日记

            // An empty resource list means every image and video is removed; that case is handled
            // in the else branch.
            if (resourceList.size() > 0) {
                for (Resource item : resourceList) {
                    // Type 1 with status 2 is handled as an image and type 2 with status 2 as a
                    // video; every other resource is skipped.
                    if (item.getResourceType() == 1 && item.getStatus() == 2) {
                        Diary_Image i = new Diary_Image();
                        if (diary.getListImage() != null) {
                            for (Diary_Image j : diary.getListImage()) {
                                // Existing images are matched by local path against the resource's
                                // client path, and the first match wins.
                                if (j.getImagePath().equals(item.getClientPath())) {
                                    i = j;
                                    break;
                                }
                            }
                        }

                        // A non-empty image path marks a match with an existing image, so this
                        // loop only keeps or updates images; it never adds new ones.
                        if (!TextUtils.isEmpty(i.getImagePath())) {
                            // The modify times are compared with !=, and only a different time
                            // copies the new content, previews and recognition text and queues the
                            // image for an update.
                            if (i.getModifyTime() != item.getModifyTime()) {
                                i.setContentJson(item.getContentJson());
                                i.setClientPreview(item.getClientPreview());
                                i.setServerPreview(item.getServerPreview());
                                i.setModifyTime(item.getModifyTime());
                                if (item.getImageRecognition() != null) {
                                    i.setImageRecognition(item.getImageRecognition());
                                }
                                updateDiaryImages.add(i);
                                isChangedImage = true;
                            }

                            curDiaryImages.add(i);
                        }
                    } else if (item.getResourceType() == 2 && item.getStatus() == 2) {
                        Diary_Video v = new Diary_Video();
                        if (diary.getListVideo() != null) {
                            for (Diary_Video j : diary.getListVideo()) {
                                if (j.getClientFilename().equals(item.getClientPath())) {
                                    v = j;
                                    break;
                                }
                            }
                        }

                        // Videos are matched by client filename. A changed video has its content
                        // and time copied but is not queued, so no update entry is sent for
                        // videos.
                        if (!TextUtils.isEmpty(v.getClientFilename())) {
                            if (v.getModifyTime() != item.getModifyTime()) {
                                v.setContentJson(item.getContentJson());
                                v.setModifyTime(item.getModifyTime());
                            }

                            curDiaryVideos.add(v);
                        }
                    }
                }

                // The removal scan runs only when the counts differ. For example, three stored
                // images and two kept ones leave the third in deleteDiaryImages.
                if (diary.getListImage() != null && diary.getListImage().size() != curDiaryImages.size()) {
                    boolean isCurrent = false;
                    for (Diary_Image i : diary.getListImage()) {
                        isCurrent = false;
                        for (Diary_Image j : curDiaryImages) {
                            if (i.getImagePath().equals(j.getImagePath())) {
                                isCurrent = true;
                                break;
                            }
                        }
                        if (!isCurrent) deleteDiaryImages.add(i);
                    }

                    isChangedImage = true;
                }
                // The same count-then-scan rule applies to videos, matched by client filename.
                if (diary.getListVideo() != null && diary.getListVideo().size() != curDiaryVideos.size()) {
                    boolean isCurrent = false;
                    for (Diary_Video v : diary.getListVideo()) {
                        isCurrent = false;
                        for (Diary_Video j : curDiaryVideos) {
                            if (v.getClientFilename().equals(j.getClientFilename())) {
                                isCurrent = true;
                                break;
                            }
                        }

                        if (!isCurrent) deleteDiaryVideos.add(v);
                    }

                    isChangedImage = true;
                }

                // The diary's lists are replaced only after both removal scans, because those
                // scans read the old lists.
                diary.setListImage(curDiaryImages);
                diary.setListVideo(curDiaryVideos);
            } else {
                // Everything stored is queued for removal before the lists are cleared. addAll
                // copies the elements first, so the clear does not empty the delete lists.
                if (diary.getListImage() != null && diary.getListImage().size() > 0) {
                    deleteDiaryImages.addAll(diary.getListImage());
                }
                if (diary.getListVideo() != null && diary.getListVideo().size() > 0) {
                    deleteDiaryVideos.addAll(diary.getListVideo());
                }

                if (diary.getListImage() != null) diary.getListImage().clear();
                if (diary.getListVideo() != null) diary.getListVideo().clear();

                isChangedImage = true;
            }

            // Nothing is sent to the page unless an image changed or some media was removed.
            if (isChangedImage) {
                if (updateDiaryImages.size() > 0) {
                    for (Diary_Image k : updateDiaryImages) {
                        Resource r = new Resource();
                        // Operate type 0 is set for updated images and 1 for deleted images and
                        // videos below.
                        r.setOperateType(0);
                        r.setClientPath(k.getImagePath());
                        r.setServerPath(k.getServerPath());
                        r.setResourceType(1);
                        r.setWidth(k.getImageWidth());
                        r.setHeight(k.getImageHeight());
                        r.setLength(k.getImageLength());
                        r.setLongitude(k.getLongitude());
                        r.setLatitude(k.getLatitude());
                        r.setAddress(k.getAddress());
                        r.setPoiName(k.getPoiName());
                        r.setInsertTime(k.getInsertTime());
                        r.setModifyTime(k.getModifyTime());
                        r.setClientPreview(k.getClientPreview());
                        r.setServerPreview(k.getServerPreview());
                        r.setContentJson(k.getContentJson());
                        r.setStatus(2);
                        r.setImageRecognition(k.getImageRecognition());
                        // Quotes, newlines and angle brackets in the recognition text are turned
                        // into entities or a literal \r\n. This lets the text sit inside the
                        // quoted JavaScript argument and the HTML page.
                        if (!TextUtils.isEmpty(r.getImageRecognition())) {
                            r.setImageRecognition(r.getImageRecognition().replace("\"", "&quot;").replace("\n", "\\r\\n")
                                    .replace("<", "&lt;").replace(">", "&gt;"));
                        }

                        optResList.add(r);
                    }
                }

                if (deleteDiaryImages.size() > 0) {
                    for (Diary_Image k : deleteDiaryImages) {
                        Resource r = new Resource();
                        r.setOperateType(1);
                        r.setClientPath(k.getImagePath());
                        r.setServerPath(k.getServerPath());
                        r.setResourceType(1);
                        r.setWidth(k.getImageWidth());
                        r.setHeight(k.getImageHeight());
                        r.setLength(k.getImageLength());
                        r.setLongitude(k.getLongitude());
                        r.setLatitude(k.getLatitude());
                        r.setAddress(k.getAddress());
                        r.setPoiName(k.getPoiName());
                        r.setInsertTime(k.getInsertTime());
                        r.setModifyTime(k.getModifyTime());
                        r.setClientPreview(k.getClientPreview());
                        r.setServerPreview(k.getServerPreview());
                        r.setContentJson(k.getContentJson());
                        r.setStatus(2);
                        r.setImageRecognition(k.getImageRecognition());

                        if (!TextUtils.isEmpty(r.getImageRecognition())) {
                            r.setImageRecognition(r.getImageRecognition().replace("\"", "&quot;").replace("\n", "\\r\\n")
                                    .replace("<", "&lt;").replace(">", "&gt;"));
                        }

                        optResList.add(r);
                    }
                }

                // Deleted videos carry no recognition text, so no escaping step is needed.
                if (deleteDiaryVideos.size() > 0) {
                    for (Diary_Video k : deleteDiaryVideos) {
                        Resource r = new Resource();
                        r.setOperateType(1);
                        r.setClientPath(k.getClientFilename());
                        r.setServerPath(k.getServerFileName());
                        r.setResourceType(2);
                        r.setWidth(k.getWidth());
                        r.setHeight(k.getHeight());
                        r.setLength(k.getVideoLength());
                        r.setLongitude(k.getLongitude());
                        r.setLatitude(k.getLatitude());
                        r.setAddress(k.getAddress());
                        r.setPoiName(k.getPoiName());
                        r.setInsertTime(k.getInsertTime());
                        r.setModifyTime(k.getModifyTime());
                        r.setClientPreview(k.getClientPreview());
                        r.setServerPreview(k.getServerPreview());
                        r.setContentJson(k.getContentJson());
                        r.setStatus(2);

                        optResList.add(r);
                    }
                }

                Gson gson = new Gson();
                // The TypeToken makes Gson serialise the list as a List<Resource>.
                String resourcesJson = gson.toJson(optResList,new TypeToken<List<Resource>>() {}.getType());
                // Gson writes each contentJson as an escaped string. These replacements unescape
                // its quotes and strip the wrapping, so the contentItems array sits directly
                // inside each resource object.
                resourcesJson = resourcesJson.replace("\\\"", "\"").replace("contentJson\":\"{\"contentItems", "contentItems")
                        .replace("}]}\"", "}]").replace("contentItems\":[]}\"", "contentItems\":[]")
                        .replace("\"}}\",", "\"},").replace("}}\",", "},");
                String webViewRootPath = ApiConfig.webRootPath;
                // Passing true also clears the WebView's cached files on disk, not just its memory
                // cache.
                webView.clearCache(true);
                // The JSON and the web root path go in as single-quoted strings to
                // resourceUpdateToDisplay, with the page named displayPage.
                webView.loadUrl("javascript:resourceUpdateToDisplay('" + resourcesJson + "','" + webViewRootPath + "','displayPage')");
            }
        }
    }

    /**
     * The diary's lists are pruned in place here, so the held diary keeps only the shared media
     * after this call.
     */
    @Override
    public void shareDiary(String resourceUrl, String noGroundUrl, String sidUrl) {
        List<Diary_Image> diaryImages = diary.getListImage();
        if (diaryImages != null && diary.getListImage().size() > 0) {
            Iterator<Diary_Image> it = diary.getListImage().iterator();
            while (it.hasNext()) {
                Diary_Image i = it.next();
                // A plain substring test: an image stays if its local path appears anywhere in
                // noGroundUrl.
                boolean isContain = noGroundUrl.contains(i.getImagePath());
                if (!isContain) {
                    String contentJson = i.getContentJson();
                    if (contentJson != null && contentJson.length() > 0) {
                        // noGroundUrl is split on the ◎ character. The image also stays if its
                        // contentJson names the file part, after the last '/', of any entry.
                        String[] strArray = noGroundUrl.split("◎");
                        for (String str : strArray) {
                            if (contentJson.contains(str.substring(str.lastIndexOf('/') + 1))) {
                                isContain = true;
                                break;
                            }
                        }
                    }

                }

                // 目标资源不包含该项时，移除该项
                if (!isContain) {
                    it.remove();
                }
            }
        }

        // A video stays only if sidUrl contains its client filename; contentJson is not checked
        // for videos.
        List<Diary_Video> diaryVideos = diary.getListVideo();
        if (diaryVideos != null && diary.getListVideo().size() > 0) {
            Iterator<Diary_Video> it = diary.getListVideo().iterator();
            while (it.hasNext()) {
                Diary_Video i = it.next();
                if (!sidUrl.contains(i.getClientFilename())) {
                    it.remove();
                }
            }
        }

        // The surviving images and videos are rebuilt as Resource objects, each tagged with the
        // diary id and a status of 2.
        ArrayList<Resource> resultList = new ArrayList<>();
        int position = 0;
        if (diary.getListImage() != null && diary.getListImage().size() > 0) {
            for (Diary_Image e : diary.getListImage()) {
                Resource r = new Resource();
                r.setImageId(e.getImageID());
                // Only images carry an image id; the video resources below set none.
                r.setDiaryId(diary.getDiaryId());
                r.setClientPath(e.getImagePath());
                r.setFileName(e.getImagePath());
                r.setServerPath(e.getServerPath());
                r.setResourceType(1);
                r.setWidth(e.getImageWidth());
                r.setHeight(e.getImageHeight());
                r.setLength(e.getImageLength());
                r.setLongitude(e.getLongitude());
                r.setLatitude(e.getLatitude());
                r.setAddress(e.getAddress());
                r.setPoiName(e.getPoiName());
                r.setInsertTime(e.getInsertTime());
                r.setModifyTime(e.getModifyTime());
                r.setClientPreview(e.getClientPreview());
                r.setServerPreview(e.getServerPreview());
                r.setContentJson(e.getContentJson());
                r.setStatus(2);

                resultList.add(r);

            }
        }

        if (diary.getListVideo() != null && diary.getListVideo().size() > 0) {
            for (Diary_Video e : diary.getListVideo()) {
                Resource r = new Resource();
                r.setDiaryId(diary.getDiaryId());
                r.setClientPath(e.getClientFilename());
                r.setFileName(e.getClientFilename());
                r.setServerPath(e.getServerFileName());
                r.setResourceType(2);
                r.setWidth(e.getWidth());
                r.setHeight(e.getHeight());
                r.setLength(e.getVideoLength());
                r.setLongitude(e.getLongitude());
                r.setLatitude(e.getLatitude());
                r.setAddress(e.getAddress());
                r.setPoiName(e.getPoiName());
                r.setInsertTime(e.getInsertTime());
                r.setModifyTime(e.getModifyTime());
                r.setClientPreview(e.getClientPreview());
                r.setServerPreview(e.getServerPreview());
                r.setContentJson(e.getContentJson());
                r.setStatus(2);

                resultList.add(r);
            }
        }

        //按资源列表按插入时间排序
        if (resultList.size() > 0) {
            // Sorted ascending by insert time, with equal times compared as 0. Collections.sort is
            // stable, so among equal times images stay ahead of videos.
            Collections.sort(resultList, new Comparator<Resource>() {
                @Override
                public int compare(Resource o1, Resource o2) {
                    return o1.getInsertTime() < o2.getInsertTime() ? -1 : (o1.getInsertTime() > o2.getInsertTime() ? 1 : 0);
                }
            });
        }

        // The position is the index of the first sorted resource whose client path appears in
        // resourceUrl. With three resources and only the second matching, it is 1; with no match
        // it equals the list size.
        for (Resource e : resultList) {
            if (resourceUrl.contains(e.getClientPath())) {
                break;
            }
            position++;
        }
        // The view gets the whole sorted list plus the index to start from.
        getView().showResources(position, resultList);
    }

}
