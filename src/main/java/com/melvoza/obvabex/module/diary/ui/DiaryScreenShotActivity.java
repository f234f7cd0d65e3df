/*
 * Renders a diary or a note into a bundled HTML share page inside a WebView and lets the user
 * capture that page as an image. onCreate reads the image path, diary and note from the intent
 * extras. initViews then loads the diary template when a diary is present and the notes template
 * otherwise, and installs a WebViewClient. When the page finishes loading, that client pushes user
 * info, content, times, reminder, to-do list and background into the page as a series of
 * javascript: URLs. The save button starts the capture; a non-empty result path is stored and the
 * activity finishes, and onStop posts the current path on the EventBus.
 */
package com.melvoza.obvabex.module.diary.ui;

import app.util.DateUtils3;
import app.util.GsonUtil;
import app.util.JsEscapeUtils;
import app.util.ReminderParser;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.util2.ToastUtils;

import app.database.dao.AlarmDao;
import app.database.dao.NotesRemindDao;

import app.prefs.PrefsHelper;

import app.almanac.ScreenCapture;

import config.ApiConfig;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.DiaryNode;
import com.melvoza.obvabex.database.model.Diary_Content;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Skins;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.Diary_Voice;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.DiaryImageEvent;

/**
 * 日记截图分享
 */
public class DiaryScreenShotActivity extends RxAppCompatActivity {

    /**
     * Created in initWebView, filled only through javascript: URLs, and destroyed and nulled in
     * onDestroy.
     */
    private WebView webView;
    /**
     * Shown when save is pressed and hidden by both capture callbacks, so it stays up only while a
     * capture is running.
     */
    private View loadingView;
    private CardView cardView;

    /**
     * Starts as the IMAGE_PATH extra and is overwritten by every capture result, including an
     * empty one; onStop posts whatever it holds, possibly null.
     */
    private String imagePath;
    /**
     * Either of these may be null; most branches test diary before notes, but adjustCardStyle
     * tests notes first.
     */
    private Diary diary;
    private Notes notes;

    /**
     * 截图保存并关闭当前页面
     */
    private void saveScreenShot() {
        // The result arrives through the two consumers below. Each of them hides the loading view,
        // so the progress view is cleared on both success and error.
        ScreenCapture.captureWebView(this, webView, -1)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String imagePath) throws Exception {
                        loadingView.setVisibility(View.GONE);
                        // The path is stored before the emptiness check, so an empty result also
                        // replaces any path that came in through the intent.
                        DiaryScreenShotActivity.this.imagePath = imagePath;
                        if (!TextUtils.isEmpty(imagePath)) {
                            // Finishing leads to onStop, which posts the freshly stored path.
                            finish();
                        } else {
                            Toast.makeText(DiaryScreenShotActivity.this, "截图失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(DiaryScreenShotActivity.this, "截图失败" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 构建日记内容节点
     */
    private List<DiaryNode> buildDiaryNodes(Diary diary) {
        // Wraps every content, image, voice and video entry in a DiaryNode, grouped in that order.
        // A null list is skipped, so a diary with no media yields an empty list.
        List<DiaryNode> diaryNodes = new ArrayList<>();

        List<Diary_Content> contents = diary.getContents();
        List<Diary_Image> images = diary.getImages();
        List<Diary_Voice> voices = diary.getVoices();
        List<Diary_Video> videos = diary.getVideos();

        if (contents != null) {
            for (Diary_Content content : contents) {
                DiaryNode node = new DiaryNode();
                node.setMedia(content);
                diaryNodes.add(node);
            }
        }

        if (images != null) {
            for (Diary_Image image : images) {
                DiaryNode node = new DiaryNode();
                node.setMedia(image);
                diaryNodes.add(node);
            }
        }

        if (voices != null) {

            for (Diary_Voice voice : voices) {
                DiaryNode node = new DiaryNode();
                node.setMedia(voice);
                diaryNodes.add(node);
            }

        }

        if (videos != null) {
            for (Diary_Video video : videos) {
                DiaryNode node = new DiaryNode();
                node.setMedia(video);
                diaryNodes.add(node);
            }
        }

        // The final order comes from DiaryNode's own comparison, not from the grouping above, so
        // the media types end up interleaved as that ordering decides.
        Collections.sort(diaryNodes);

        return diaryNodes;
    }


    /**
     * 调整卡片样式
     */
    private void adjustCardStyle() {
        // Notes get 6dp rounded corners only. Diaries instead get 16dp top and bottom margins and
        // no side margins. When neither is set, the card keeps its layout values.
        if (notes != null) {

            cardView.setRadius(DensityUtil.dipToPx(DiaryScreenShotActivity.this, 6));
        } else if (diary != null) {
            // The cast requires the card's parent to be a FrameLayout; any other parent throws a
            // ClassCastException here.
            FrameLayout.LayoutParams cardViewLayoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            cardViewLayoutParams.bottomMargin = DensityUtil.dipToPx(DiaryScreenShotActivity.this, 16);
            cardViewLayoutParams.topMargin = DensityUtil.dipToPx(DiaryScreenShotActivity.this, 16);
            cardViewLayoutParams.leftMargin = 0;
            cardViewLayoutParams.rightMargin = 0;
            cardView.setLayoutParams(cardViewLayoutParams);
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // initWebView runs before the card is looked up, and adjustCardStyle must follow the
        // cardView lookup because it reads cardView's layout params.
        initWebView();
        Button saveButton = (Button) findViewById(R.id.action_save);
        loadingView = findViewById(R.id.linearLayout);
        cardView = (CardView) findViewById(R.id.cv_screen_shot);
        adjustCardStyle();
        saveButton.setText("分享图片确认");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view goes up before the asynchronous capture starts; only the
                // capture callbacks take it down.
                loadingView.setVisibility(View.VISIBLE);
                saveScreenShot();
            }
        });
    }

    /**
     * 获取根部局
     */
    private void findRootView() {
        ViewGroup rootViewGroup = (ViewGroup) findViewById(R.id.root);
    }

    /**
     * 转义后放入 javascript 字符串参数
     */
    private static String escapeJs(String value) {
        // A null value stays null, and String.format then writes the text "null" into the
        // JavaScript string literal.
        return value == null ? null : JsEscapeUtils.escape(value);
    }

    // 加载附件
    private void loadAttachments() {
        // Reads notes without a null check, so it relies on being called from the notes branch of
        // onPageFinished. A null or empty list removes the attachment block. Otherwise the list is
        // serialized with an explicit List<Notes_Attachment> type and escaped into a single-quoted
        // argument.
        if (notes.getAttachments() == null || notes.getAttachments().size() <= 0) {
            webView.loadUrl("javascript:attachmentRemove()");
        } else {
            String attachments = new Gson().toJson(notes.getAttachments(), new TypeToken<List<Notes_Attachment>>() {
            }.getType());
            webView.loadUrl(String.format("javascript:attachmentDisplay('%s','show')", escapeJs(attachments)));
        }
    }

    /**
     * 加载待办事项
     */
    private void loadTodoList() {
        // Only a null list removes the to-do block. An empty list is still serialized, as "[]",
        // and displayed. setDefaultStyle is sent straight after the update.
        if (notes.getTodoList() != null) {
            String todoList = new Gson().toJson(notes.getTodoList());
            webView.loadUrl(String.format("javascript:todoListUpdateToDisplay('%s','0','%s',false)"
                    , ApiConfig.baseUrl, escapeJs(todoList)));
            webView.loadUrl("javascript:setDefaultStyle()");
        } else {
            webView.loadUrl("javascript:todoListRemove()");
        }
    }

    // 日记编辑时间
    private void loadDiaryTime(Diary diary) {

        // Regular diaries build a header date. Example: a createTime that falls on a Wednesday in
        // March gives month 3, a day value, and DayOfWeek value 3 (Monday is 1, Sunday is 7), so
        // getWeekName receives "3".
        if (diary.getIsShorthand() == 0) {
            long diaryCreateTime = diary.getCreateTime();
            // Only the header date falls back to the current time when createTime is zero.
            // completeTime, simpleTime and setDiaryDate still use the raw createTime.
            long currentTime = diaryCreateTime == 0 ? System.currentTimeMillis() : diaryCreateTime;
            LocalDateTime dateTimeValue = LocalDateTime.ofInstant(Instant.ofEpochMilli(currentTime), ZoneId.systemDefault());

            int mMonth = dateTimeValue.getMonthValue();
            int mDay = dateTimeValue.getDayOfMonth();
            int week = dateTimeValue.getDayOfWeek().getValue();
            String mWeek = DateUtils3.getWeekName(week + "");
            String mDayStr = DateUtils3.formatNumber(mDay);
            String mMonthStr = DateUtils3.formatNumber(mMonth);
            String needLoadDate = mMonthStr + "月" + mDayStr + "日" + "   " + mWeek;
            String completeTime = DateUtils3.formatDate(App.getInstance().getString(R.string.yyyy_month_day_minute_en_format),
                    diary.getCreateTime()).toString();
            String simpleTime = DateUtils3.formatDate("HH:mm", diary.getCreateTime()).toString();
            // The default font name applies only to showDiaryEditTime. setDateAndMottoFontColor
            // receives the raw font, which may be null.
            String mFont = diary.getFont() == null ? "中雅宋" : diary.getFont();
            webView.loadUrl(String.format("javascript:setDateAndMottoFontColor('%s','%s')", escapeJs(diary.getFont()),
                    escapeJs(diary.getFontColor())));
            webView.loadUrl("javascript:setDiaryDate(" + diary.getCreateTime() + ")");
            webView.loadUrl(String.format("javascript:showDiaryEditTime('%s','%s','%s','%s','%s')",
                    needLoadDate, completeTime, simpleTime, escapeJs(diary.getFontColor()), escapeJs(mFont)));
        } else {
            // Shorthand diaries get an empty header date, a setDiaryDate call with no argument,
            // and the font passed through without a default.
            String completeTime = DateUtils3.formatDate(App.getInstance().getString(R.string.yyyy_month_day_minute_en_format),
                    diary.getCreateTime()).toString();
            String simpleTime = DateUtils3.formatDate("HH:mm", diary.getCreateTime()).toString();
            String mFont = diary.getFont();
            webView.loadUrl("javascript:setDiaryDate()");
            webView.loadUrl(String.format("javascript:showDiaryEditTime('%s','%s','%s','%s','%s')", "",
                    completeTime, simpleTime, escapeJs(diary.getFontColor()), escapeJs(mFont)));
        }
    }

    // 加载笔记编辑时间
    private void loadNotesTime(Notes notes) {
        // Notes show their edit time rather than a creation time, in the same full and HH:mm forms
        // that diaries use.
        String completeTime = DateUtils3.formatDate(App.getInstance().getString(R.string.yyyy_month_day_minute_en_format),
                notes.getEditTime()).toString();
        String simpleTime = DateUtils3.formatDate("HH:mm", notes.getEditTime()).toString();
        webView.loadUrl(String.format("javascript:showNotesEditTime('%s','%s')", completeTime, simpleTime));
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        findRootView();
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // With caching off, each load of the share page fetches the remote images and skins again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.requestFocusFromTouch();
        String html = "";
        String baseUrl = "";
        // The template and its base URL are chosen together, so relative references inside the
        // template resolve under the quill asset folder.
        if (diary != null) {
            html = FileUtils.readAssetText("quill/diary-share.html");
            baseUrl = "file:///android_asset/quill/diary-share.html";
        } else {
            html = FileUtils.readAssetText("quill/notes-share.html");
            baseUrl = "file:///android_asset/quill/notes-share.html";
        }

        // The stylesheet link is spliced in before </head>. If the template has no </head>,
        // replace changes nothing and the stylesheet is never linked.
        String cssPath = "file://" + FileUtils.getResourceDir() + File.separator +
                "quill.snow_sd.css";
        String cssLink = "<link href=\"" + cssPath + "\" rel=\"stylesheet\" " +
                "type=\"text/css\"/>";
        html = html.replace("</head>", cssLink + "</head>");
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);

        // All injection waits for onPageFinished, because the javascript: calls need the
        // template's functions to be defined first.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                User user = App.getInstance().getLoginUser();
                if (user != null) {
                    String tempAvatar;
                    if (!TextUtils.isEmpty(user.getAvatar())) {
                        if (!FileUtils.fileExists(FileUtils.getAvatarDir() +
                                File.separator + user.getAvatar())) {
                            tempAvatar = ApiConfig.avatarBaseUrl + "/" + user
                                    .getAvatar();
                            if (user.getAvatar().contains("http")) {
                                tempAvatar = user.getAvatar();
                            }

                        } else {
                            tempAvatar = "file://" + FileUtils.getAvatarDir() + File.separator +
                                    user.getAvatar();
                        }
                    } else {
                        tempAvatar = "file://" + FileUtils.getAvatarDir() + File.separator +
                                user.getAvatar();
                    }
                    webView.loadUrl(String.format("javascript:setUserInfo('%s','%s','%s')",
                            escapeJs(tempAvatar), escapeJs(user.getNickname()), escapeJs(user.getSignature())));
                }
                // Diaries without stored HTML are rebuilt from their media nodes as JSON. Diaries
                // with HTML are passed as one escaped string.
                if (diary != null) {
                    String html = diary.getHtml();
                    if (TextUtils.isEmpty(html)) {
                        List<DiaryNode> groupedNodes = buildDiaryNodes(diary);
                        String nodeListJSON = new Gson().toJson(groupedNodes, new TypeToken<List<DiaryNode>>() {
                        }.getType());
                        webView.loadUrl(String.format("javascript:oldDiaryDataToDisplay('%s','%s')", escapeJs(nodeListJSON), ApiConfig.baseUrl));
                    } else {
                        // JsEscapeUtils.escape is called directly here; this is safe only because
                        // the emptiness check above already passed.
                        String hiddenImgHTML = JsEscapeUtils.escape(html);
                        webView.loadUrl(String.format("javascript:addDiaryHTMLToDisplay('%s')", hiddenImgHTML));
                    }
                    loadDiaryTime(diary);
                    // 背景颜色
                    webView.loadUrl(String.format("javascript:setBgFontColor('%s')", escapeJs(diary.getBgFontColor())));
                    // A null or empty motto still sends setDiaryMotto(''), which clears any motto
                    // the template shows.
                    if (diary.getMotto() != null && diary.getMotto().length() > 0) {
                        webView.loadUrl(String.format("javascript:setDiaryMotto('%s')", JsEscapeUtils.escape(diary.getMotto())));
                    } else {
                        webView.loadUrl("javascript:setDiaryMotto('')");
                    }

                    // Sent last in the diary branch, after the content, times, colours and motto
                    // are already in place.
                    loadBackground(diary.getBgSkinId(), diary.getSkins());
                } else if (notes != null) {
                    loadAttachments();
                    loadRemind();

                    // The note's own title font and colour win. Otherwise the values fall back to
                    // per-user preferences, keyed by the setting name followed by the user id, and
                    // finally to "".
                    String tempTitleFont = PrefsHelper.getStringOrLegacy(DiaryScreenShotActivity.this,
                            "note_title_ql-font" + App.getInstance().getUserId(), "");
                    String tempTitleColor = PrefsHelper.getStringOrLegacy(DiaryScreenShotActivity.this,
                            "note_title_ql-color" + App.getInstance().getUserId(), "");
                    String tempTitlerFont = !TextUtils.isEmpty(notes.getTitleFont()) ? notes.getTitleFont() : tempTitleFont;
                    String tempColor = !TextUtils.isEmpty(notes.getTitleColor()) ? notes.getTitleColor() : tempTitleColor;
                    String title = "";
                    if (!TextUtils.isEmpty(notes.getTitle())) {
                        title = notes.getTitle();
                    }
                    webView.loadUrl(String.format("javascript:displayTitle('%s','%s','%s')", escapeJs(title),
                            escapeJs(tempColor), escapeJs(tempTitlerFont)));
                    // 内容
                    String html = notes.getHtml();
                    if (!TextUtils.isEmpty(html)) {
                        String hiddenImgHTML = JsEscapeUtils.escape(html);
                        webView.loadUrl(String.format("javascript:addHTMLToShare('%s')", hiddenImgHTML));
                    } else {
                        // For notes with a source above zero, the chain first unescapes every \"
                        // in the serialized note. It then rewrites the text around the embedded
                        // contentJson string so that contentItems appears as a plain array instead
                        // of a quoted string. These replacements depend on the exact text toJson2
                        // produces.
                        if (notes.getSource() > 0) {
                            String dataContent = GsonUtil.toJson2(notes).replace("\\\"", "\"");
                            dataContent = dataContent.replace("contentJson\":\"{\"contentItems", "contentItems"
                            ).replace("}]}\"", "}]").replace("contentItems\":[]}\"", "contentItems\":[]"
                            ).replace("\"}}\",", "\"},").replace("}}\",", "},");
                            webView.loadUrl(String.format("javascript:cameraDataToDisplay('%s','%s')", escapeJs(dataContent), ApiConfig.baseUrl));
                        } else {
                            String dataContent = GsonUtil.toJson2(notes);
                            webView.loadUrl(String.format("javascript:oldDataToShare('%s','%s')", escapeJs(dataContent), ApiConfig.baseUrl));
                        }
                    }
                    // 分享时间
                    loadNotesTime(notes);
                    // 加载待办事项
                    loadTodoList();
                    // 加载头部分享背景
                    String shareBackgroundUrl = ApiConfig.getBackgroundUrl(notes.getStencil());
                    webView.loadUrl(String.format("javascript:setNoteShareBackground('%s')", shareBackgroundUrl));
                    // 背景颜色
                    webView.loadUrl(String.format("javascript:setBgFontColor('%s')", escapeJs(notes.getBgFontColor())));
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // uri.getAuthority() is parsed out of url itself, so any URL with a non-empty
                // authority passes this check. Image, video and audio URLs are then served from
                // FileUtils.openLocalFile, with an empty MIME type and utf-8. Everything else, and
                // any file that cannot be opened, falls through to the default handling.
                Uri uri = Uri.parse(url);
                boolean shouldIntercept = false;
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    shouldIntercept = url.contains(uri.getAuthority());
                }

                if (shouldIntercept) {
                    if (FileUtils.isImageFile(url) || FileUtils.isVideoFile(url)
                            || FileUtils.isAudioFile(url)) {
                        InputStream inputStream = FileUtils.openLocalFile(url);
                        if (inputStream != null) {
                            return new WebResourceResponse("", "utf-8", inputStream);
                        } else {
                            return super.shouldInterceptRequest(view, url);
                        }
                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same WebView instead of being handed to
                // another app.
                view.loadUrl(url);
                return true;
            }


        });


    }

    /**
     * 加载提醒
     */
    private void loadRemind() {
        // A missing reminder, or one with a remind time of zero or less, closes the countdown and
        // removes the reminder block.
        if (notes != null) {
            if (notes.getRemind() == null || notes.getRemind().getRemindTime() <= 0) {
                webView.loadUrl("javascript:closeCountDown()");
                webView.loadUrl("javascript:remindRemove()");
            } else {
                Long remindTime = notes.getRemind().getRemindTime();
                AlarmDao alarmDao = new AlarmDao();
                Alarm alarm = null;
                // Only saved notes (id > 0) consult the alarm tables. The alarm is found by the
                // reminder's id or, failing that, through the reminder stored for the note id.
                // That alarm's first time overrides remindTime when it is positive.
                if (notes.getId() > 0) {
                    if (notes.getRemind().getRemindID() > 0) {
                        alarm = alarmDao.getAlarmByRelation(notes.getRemind()
                                .getRemindID(), 0);
                    } else {
                        Notes_Remind notesRemind = new NotesRemindDao().queryByNotesId
                                (notes.getId());
                        if (notesRemind != null) {
                            alarm = alarmDao.getAlarmByRelation(notesRemind
                                    .getRemindID(), 0);
                        }
                    }
                    if (alarm != null) {
                        if (alarm.getAlarmTimes() != null && !alarm.getAlarmTimes().isEmpty()) {
                            AlarmTime alarmTime = alarm.getAlarmTimes().get(0);
                            if (alarmTime != null && alarmTime.getTime() > 0) {
                                remindTime = alarmTime.getTime();
                            }
                        }
                    }
                }
                String remindDate = DateUtils3.formatDate(App.getInstance()
                        .getString(R.string.yyyy_month_day_minute_en_formats), remindTime).toString();
                String remindContent = ReminderParser.getInstance().formatRemind(notes.getRemind());
                String remindRepeat = "";
                // A memorial-day reminder shows "every year" plus month and day, whatever its
                // mode. Example: mode 1 with no repeat weekdays and memorial day 0 shows
                // remindContent, or "每月提醒" when that is empty. Any other combination leaves
                // remindRepeat empty.
                if (monthlyRepeat(notes.getRemind()) == 1 ||
                        notes.getRemind().getMemorialDay() == 1) {
                    if (notes.getRemind().getMemorialDay() != 1 && monthlyRepeat(notes.getRemind()) != 0) {
                        if (!TextUtils.isEmpty(remindContent)) {
                            remindRepeat = remindContent;
                        } else {
                            remindRepeat = "每月提醒";
                        }
                    } else {
                        remindRepeat = String.format("每年%s\t", DateFormat.format(App.getInstance()
                                        .getString(R.string.month_day_cn_format),
                                remindTime));
                    }
                }
                // The countdown is opened only when the reminder's countDown value is positive,
                // and it receives remindTime as a bare numeric argument.
                if (notes.getRemind().getCountDown() > 0) {
                    webView.loadUrl(String.format("javascript:openCountDown(%s)", remindTime));
                }
                webView.loadUrl(String.format("javascript:remindDisplay('%s','%s','%s')", remindDate,
                        escapeJs(remindRepeat), escapeJs(remindContent)));
            }
        }
    }

    /** 1 when the reminder repeats on days of the month (mode 1 without weekdays), else 0. */
    private static int monthlyRepeat(Notes_Remind remind) {
        return remind.getRemindMode() == 1 && TextUtils.isEmpty(remind.getRepeatWeek()) ? 1 : 0;
    }

    // 加载背景
    public void loadBackground(int letterId, Diary_Skins
            skin) {
        // A skin object takes priority over letterId. Without a skin, the letter URL is built from
        // the id; for example, letterId 3 gives baseUrl + "/resource/LetterShare/letter_3".
        try {
            if (skin != null) {

                String skinUrl = ApiConfig.skinBaseDir + File.separator +
                        skin.getServerName();
                webView.loadUrl(String.format("javascript:showDiarySkins('%s')", escapeJs(skinUrl)));
            } else {
                // 加载信纸
                String letterUrl = String.format("%s/resource/LetterShare" +
                        "/letter_%s", ApiConfig.baseUrl, letterId);
                webView.loadUrl(String.format("javascript:showDiaryLetter('%s')", letterUrl));
            }
        } catch (Throwable throwable) {
            // Any failure becomes a toast, so nothing thrown while loading the background escapes
            // from onPageFinished.
            ToastUtils.showLong("加载背景失败");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it takes effect before the WebView is inflated.
        ScreenCapture.enableSlowDraw();
        setContentView(R.layout.activity_diary_screen_shot);
        ScreenCapture.requestStoragePermission(this, 200);
        Intent intent = getIntent();
        // The extras must be read before initViews, because the template choice, the card style
        // and the page callbacks all branch on diary and notes.
        if (intent.hasExtra("IMAGE_PATH")) {
            imagePath = intent.getStringExtra("IMAGE_PATH");
        }
        if (intent.hasExtra("EXTRA_DIARY")) {
            diary = (Diary) intent.getSerializableExtra("EXTRA_DIARY");
        }
        if (intent.hasExtra("EXTRA_NOTE")) {
            notes = (Notes) intent.getSerializableExtra("EXTRA_NOTE");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is detached from the card and cleared before it is destroyed. Any
            // exception during this teardown is only printed.
            cardView.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This call pairs with onPageStart in onResume under the same page name, so the page-visit
        // statistics match.
        StatService.onPageEnd(this, "笔记与日记截图分享");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "笔记与日记截图分享");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts on every stop, including when the app is only sent to the background, and the path
        // may be null or empty.
        DiaryImageEvent diaryImageEvent = new DiaryImageEvent(imagePath);
        EventBus.getDefault().post(diaryImageEvent);
    }
}
