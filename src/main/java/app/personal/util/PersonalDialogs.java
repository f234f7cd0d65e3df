/*
 * Static helpers for a personal-record edit screen. One group opens pickers (gender, blood type,
 * vision types, dates, validity range, fund account, images), and each reports the chosen text to
 * an Rx action. Another group stores data: persistMessage writes the record, while confirmExit and
 * saveMessage keep unsaved edits as type-3 drafts, summarised by jsonToText. A third group
 * reflects over @DetailField-annotated fields, either to build clickable detail text or to judge,
 * through isMandatoryEmpty, which child views collectDetails drops before gathering their
 * PersonalChildDetail tags. The only shared mutable state is visionBuffer, which is used solely by
 * chooseVisionType.
 */
package app.personal.util;

import app.util.DateUtils3;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.dialog.CompatAlertDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.dialog.RepeatDatePickerDialog;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalResourceAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.view.CopyTextSpan;
import com.melvoza.obvabex.module.drawer.personal.view.StringEventSpan;
import com.melvoza.obvabex.module.drawer.personal.view.UrlSpan;
import com.melvoza.obvabex.module.mibetix.fragment.ChooseDateFragment;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixFundInfoChooseDialogFragment;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.BitmapFileSaver;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.bumptech.glide.request.target.SimpleTarget;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.dao.PersonalRecordDao;
import app.draftbox.DraftBox;
import app.db.query.AuntRecordDao;
import app.display.UrlUtils;
import app.tag.TagHolder;
import app.ui2.BitmapBytes;
import app.ui2.SpanUtils;
import app.ui2.StringValidator;

import config.ApiConfig;

import com.bumptech.glide.request.transition.Transition;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

import timber.log.Timber;

import com.bumptech.glide.request.RequestOptions;

public class PersonalDialogs {
    /**
     * Shown in this order by chooseGender, with index 0 preselected.
     */
    public static final String[] GENDERS = {"男", "女"};
    /**
     * chooseVisionType finds prior selections by substring search in the stored "、"-joined text,
     * so each entry is matched anywhere in that text.
     */
    public static final String[] VISION_TYPES = {"正常", "近视", "远视", "散光", "老花", "弱视", "青光", "色盲", "斜视"};
    /**
     * Holds the in-progress, "、"-terminated selection of the vision dialog; each chooseVisionType
     * call replaces it with a new buffer.
     */
    private static StringBuilder visionBuffer;
    public PersonalDialogs() {
    }

    public static void confirmExit(FragmentActivity activity, PersonalMessage message, Action0 action) {
        int id = message.getId();
        Gson gson = new Gson();
        // Both sides go through Gson, so "unchanged" means the serialised field values are
        // identical; a message with id <= 0 never matches and always gets the dialog.
        String json = gson.toJson(message);
        // 未修改过
        if (id > 0 && json.equals(gson.toJson(PersonalRecordDao.queryMessageById(id)))) {
            activity.finish();
            return;
        }

        // The positive button runs the caller's action; the negative one hands the message to
        // saveMessage, which stores a draft and finishes the activity.
        CompatAlertDialog dialog = new CompatAlertDialog.CompatAlertDialogBuilder(activity, "数据还没保存啊! 确定要退出 ?")
                .setPositiveListener((dialog1, view) -> {
                    action.call();
                })
                .setNegativeListener((dialog1, view) -> {
                    saveMessage(activity, message);
                })
                .build();

        dialog.show();
    }

    /**
     * Drops each child that has no PersonalResource tag and whose parsed message isMandatoryEmpty.
     * Every child must carry a PersonalChildDetail under image_view_data_key.
     */
    private static void removeEmptyViews(LinearLayout linearLayout) {
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = linearLayout.getChildAt(i);
            PersonalResource personalResource = (PersonalResource) childView.getTag(R.id.image_view_tag_key);
            PersonalChildDetail detail = (PersonalChildDetail) childView.getTag(R.id.image_view_data_key);
            Object o = detail.getParsedMessage();

            if (personalResource == null) {
                if (isMandatoryEmpty(o)) {
                    linearLayout.removeView(childView);
                    // 每次找到删除一个后, 直接重新, 继续删除, 直到所有数据都不为空
                    removeEmptyViews(linearLayout);
                    break;
                }
            }
        }
    }

    public static void saveMessage(FragmentActivity activity, PersonalMessage message) {
        // Every branch ends by finishing the activity; the branches differ only in whether a draft
        // is left alone, updated or inserted.
        int id = message.getId();
        String json = new Gson().toJson(message);

        // 已存在的对象
        if (id > 0) {
            /**
             * 存在情况:  1.数据和草稿都没有修改时, 直接退出
             *          2.更新了数据草稿, 更新草稿直接退出;
             *          3.没有草稿, 直接保存草稿
             */
            // 过滤类型和id=>单个数据
            DraftBox draft = AuntRecordDao.findOneFiltered(3
                    , id, App.getInstance().getUserId());

            // The lookup is by draft type 3, this message id and the current user; at most one
            // draft is used.
            if (draft != null) {
                String cacheJson = draft.getCacheData();
                // 草稿和传入的数据没有变化, 退出操作
                if (cacheJson.equals(json)) {
                    activity.finish();
                } else {
                    // 更新草稿
                    draft.setCacheData(json);
                    // The cache text is the one-value-per-line summary from jsonToText, rebuilt on
                    // every update together with the timestamp.
                    draft.setCacheText(jsonToText(message.getMessageJson()));
                    draft.setCacheTime(System.currentTimeMillis());
                    AuntRecordDao.update(draft);
                    activity.finish();
                }
            } else {
                // 新建草稿
                DraftBox draftBox = new DraftBox();
                draftBox.setCacheData(json);
                draftBox.setType(3);
                draftBox.setCacheDataId(message.getId());
                draftBox.setUserId(App.getInstance().getUserId());
                draftBox.setCacheText(jsonToText(message.getMessageJson()));
                draftBox.setCacheTime(System.currentTimeMillis());
                AuntRecordDao.insert(draftBox);

                activity.finish();
            }

        } else {
            // 新建草稿
            DraftBox draft = new DraftBox();
            draft.setCacheData(json);
            draft.setType(3);
            draft.setCacheDataId(message.getId());
            draft.setUserId(App.getInstance().getUserId());
            draft.setCacheText(jsonToText(message.getMessageJson()));
            draft.setCacheTime(System.currentTimeMillis());
            AuntRecordDao.insert(draft);

            activity.finish();
        }
    }

    public static void showSaveError(TipDialog tipDialog, Exception e) {
        // Shows the exception's own message text in the tip dialog.
        tipDialog.showMessageFor(e.getMessage(), 3, 4000L);
    }

    /**
     * 保存个人信息
     */
    public static void persistMessage(EditMode editMode, PersonalMessage personalMessage, Action0 action) {
        // In ADD mode the new id is written back onto the message and the add sync service starts,
        // but only when the insert returns a positive id. In any other mode modifyTime is stamped
        // first, and the update service starts only when the update returns a positive value.
        if (editMode == EditMode.ADD) {
            int id = PersonalRecordDao.insertPersonalMessage(personalMessage);
            if (id > 0) {
                personalMessage.setId(id);
                DataOperateIntentService.startPersonalMessageAdd(App.getInstance(), personalMessage);
            }
        } else {
            personalMessage.setModifyTime(System.currentTimeMillis());
            int updateId = PersonalRecordDao.updatePersonalMessage(personalMessage);
            if (updateId > 0) {
                DataOperateIntentService.startPersonalMessageUpdate(App.getInstance(), personalMessage);
            }
        }

        // The callback runs whether or not the database write succeeded.
        if (action != null) {
            action.call();
        }
    }

    public static void showSaveSuccess(TipDialog tipDialog, FragmentActivity activity) {
        // The events and finish() wait for the tip to be dismissed, not for this call to return.
        tipDialog.showMessageFor("保存成功", 2, 1500L);
        tipDialog.setOnDismissListener(dialog -> {
            EventBus.getDefault().post(new TagHolder(3));
            EventBus.getDefault().post(new TagHolder(1));
            activity.finish();
        });
    }

    /**
     * A local copy in the resource directory, named by the client filename, is preferred.
     * Otherwise the image is fetched from the resource base URL plus the server filename, shown,
     * and written to that same local path, so later calls take the local branch. A null resource
     * shows the choose-image placeholder and hides the edit icon.
     */
    public static void loadResourceImage(ImageView imageView, ImageView editImageView,
                                         PersonalResource personalResource) {
        if (personalResource != null) {
            String clientFilename = personalResource.getClientFilename();
            File file = new File(FileUtils.getResourceDir() + File.separator + clientFilename);
            if (file.exists()) {
                GlideKt.withContext(imageView.getContext())
                        .asBitmap()
                        .apply(new RequestOptions())
                        .load(file)
                        .into(imageView);
            } else {
                String imageUrl = ApiConfig.RESOURCE_BASE_URL + File.separator + personalResource.getServerFilename();
                GlideKt.withContext(imageView.getContext())
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                try {
                                    imageView.setImageBitmap(bitmap);
                                    // A failed write is only printed; the bitmap is already on
                                    // screen.
                                    BitmapFileSaver.save(imageView.getContext(),
                                            file.getAbsolutePath(), bitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

            // The edit icon appears as soon as a resource exists, before the image has finished
            // loading.
            if (editImageView != null) {
                editImageView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setImageResource(R.drawable.ic_choose_image);
            if (editImageView != null) {
                editImageView.setVisibility(View.GONE);
            }
        }
    }

    public static void loadResourceThumb(ImageView imageView, PersonalResource personalResource) {
        // Same loading rules, with no edit icon to toggle.
        loadResourceImage(imageView, null, personalResource);
    }

    /**
     * 选择性别
     */
    public static void chooseGender(FragmentActivity activity, Action1<String> action) {
        // Index 0 is preselected; a tap reports the choice and closes the dialog, with no confirm
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("选择性别")
                .setSingleChoiceItems(GENDERS, 0, (dialog, which) -> {
                    action.call(GENDERS[which]);
                    dialog.dismiss();
                });

        builder.create().show();
    }

    /**
     * 选择资金账户
     */
    public static void chooseFundInfo(Fragment fragment, Action2<String, MibeTixFundInfo> action) {
        // Uses the fragment's child manager, so the picker dialog is attached to that fragment.
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        showFundInfoDialog(fragmentManager, action);
    }

    /**
     * 选择资金账户
     */
    public static void showFundInfoDialog(FragmentManager fragmentManager, Action2<String, MibeTixFundInfo> action) {
        MibeTixFundInfoChooseDialogFragment.newInstance(false)
                .setChooseListener((fragment, fundInfo) -> {
                    // The reported label depends on the fund type: bank name for types 1 and 2,
                    // category for 3, 4 and 6, the account's own name for 5. Any other type
                    // reports nothing, but the picker is still dismissed.
                    switch (fundInfo.getType()) {
                        case 1:
                        case 2:
                            action.call(fundInfo.getBankInfo().getName(), fundInfo);
                            break;
                        case 3:
                        case 4:
                        case 6:
                            action.call(fundInfo.getCategory(), fundInfo);
                            break;
                        case 5:
                            action.call(fundInfo.getName(), fundInfo);
                            break;
                        default:
                            break;
                    }
                    fragment.dismiss();
                })
                .showDialog(fragmentManager);
    }

    /**
     * 选择最近一次缴费日期 ( yyyy-MM-dd )
     */
    public static void chooseLastPaymentDate(FragmentActivity activity, String extraText, String lastDate, Action1<String> action) {
        // Starts the picker at the current time, or at lastDate when that is non-empty, parsed
        // with the yyyy_month_day_en_format resource; the action is passed straight to the picker.
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(lastDate)) {
            cal.setTimeInMillis(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format, lastDate));
        }

        RepeatDatePickerDialog datePickerDialog = new RepeatDatePickerDialog(activity, cal, action, null,
                "选择最近一次缴费日期", true, extraText);
        datePickerDialog.show();
    }

    /**
     * 选择日期  ( yyyy-MM-dd )
     */
    public static void chooseDate(Context context, Action1<String> action) {
        RepeatDatePickerDialog dialog = new RepeatDatePickerDialog(context,
                (year, month, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance();
                    // The picker's month is 1-based here while Calendar months are 0-based: month
                    // 3 becomes index 2, which is March. The time of day stays at now, but only
                    // the formatted date is reported.
                    calendar.set(year, month - 1, dayOfMonth);
                    action.call(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, calendar.getTimeInMillis()));
                }, "选择日期");

        dialog.show();
    }

    /**
     * 选择单个选项
     */
    public static void chooseSingleOption(Context context, String title,
                                          String[] options, Action1<String> action) {
        // The first option is preselected; picking index i reports options[i] and closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(options, 0, (dialog, which) -> {
                    action.call(options[which]);
                    dialog.dismiss();
                });

        builder.create().show();
    }

    /**
     * 选择有效期限
     */
    public static void chooseValidDate(FragmentManager fragmentManager, Action1<String> action) {
        DialogFragment fragment = ChooseDateFragment.newInstance(0, 0, 0,
                new ChooseDateFragment.DateSelectListener() {
                    @Override
                    public void onDateSelected(String yearMonthDayStart, String yearMonthDayEnd) {
                        // The start and end values are reported as one string joined by "至";
                        // cancelling reports nothing.
                        action.call(yearMonthDayStart + "至" + yearMonthDayEnd);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

        // The frameless transparent style is set before show() so it is in place when the dialog
        // is created.
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogTransparent);
        fragment.show(fragmentManager, "选择有效期限");
    }

    /**
     * 选择血型
     */
    public static final String[] BLOOD_TYPES = {"A", "B", "AB", "O", "其他"};
    /**
     * Same single-tap behaviour as chooseSingleOption, over BLOOD_TYPES with "A" preselected.
     */
    public static void chooseBloodType(Context context, Action1<String> action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("选择血型")
                .setSingleChoiceItems(BLOOD_TYPES, 0, (dialog, which) -> {
                    action.call(BLOOD_TYPES[which]);
                    dialog.dismiss();
                });

        builder.create().show();
    }


    /**
     * 校验是否是必填的 detailField 字段为空
     */
    public static boolean isMandatoryEmpty(Object o) {
        // Starts as true, so an object with no mandatory @DetailField field counts as empty. It
        // returns false at the first mandatory field counted as filled. A null object throws on
        // getClass, is logged, and is reported as empty.
        boolean isEmpty = true;
        try {
            Field[] fields = o.getClass().getDeclaredFields();

            for (Field field : fields) {
                field.setAccessible(true);
                Object value = field.get(o);
                if (field.isAnnotationPresent(DetailField.class)) {
                    DetailField annotation = field.getAnnotation(DetailField.class);
                    // 如果有必填字段的话
                    if (annotation.mandatory() != 0) {
                        // Any non-empty text counts as filled, including "0".
                        if (value instanceof CharSequence) {
                            if (!TextUtils.isEmpty((CharSequence) value)) {
                                isEmpty = false;
                                break;
                            }
                        } else {
                            try {
                                // Other values are cast to String and parsed. An Integer 0 or a
                                // Double 0.0 fails the cast and is then counted as filled because
                                // it is non-null. A null fails the parse and stays empty.
                                if (Double.valueOf((String) value) > 0) {
                                    isEmpty = false;
                                    break;
                                }
                            } catch (Exception e) {
                                if (value != null) {
                                    isEmpty = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return isEmpty;
    }

    // 更新 FooterView
    public static void updateFooter(YjPersonalResourceAdapter adapter, ImageView footerView) {
        // 根据图片数量, 添加 or 移除加号
        int i = 20 - adapter.getData().size();
        // 加号 lies in its tile under its word 添加照片 (item_yj_personal_add_image); the tile comes and goes with it
        ViewGroup tile = footerView.getParent() != null ? (ViewGroup) footerView.getParent() : (ViewGroup) View.inflate(footerView.getContext(), R.layout.item_yj_personal_add_image, null);
        // On the first call footerView has no parent, so a tile is inflated and footerView is
        // placed at its index 0, filling it. Later calls reuse that parent as the tile.
        if (footerView.getParent() == null) tile.addView(footerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // i is the room left below 20: 19 items give i = 1 and keep the tile, while exactly 20
        // give i = 0 and remove it.
        if (i == 0) {
            adapter.removeFooterView(tile);
        } else {
            // An attached tile already has a parent, which prevents adding the footer twice.
            if (tile.getParent() == null) {
                adapter.addFooterView(tile, -1, 0);
            }
        }
    }

    /**
     * 选择视力类型 (多选, 以 "、" 分隔)
     */
    public static void chooseVisionType(Context context, String selectedOption, Action1<String> action) {
        // selectedOption must be non-null. Appending "、" makes the text uniformly
        // separator-terminated, matching what the listener adds and removes: "近视、散光" becomes
        // "近视、散光、", so both entries are preselected.
        if (selectedOption.length() > 0) {
            selectedOption = selectedOption + "、";
        }

        boolean[] selections = new boolean[VISION_TYPES.length];
        for (int i = 0; i < VISION_TYPES.length; i++) {
            selections[i] = selectedOption.contains(VISION_TYPES[i]);
        }
        final String option = selectedOption;
        // The buffer starts from the prior selection, so confirming without changes reports the
        // same set.
        visionBuffer = new StringBuilder(option);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择视力类型");
        builder.setMultiChoiceItems(VISION_TYPES, selections, (dialog, which, isChecked) -> {
            if (isChecked) {
                visionBuffer.append(VISION_TYPES[which] + "、");
            } else {
                // Unchecking rebuilds the text without that entry: from "近视、散光、", unchecking 散光
                // leaves "近视、".
                visionBuffer = new StringBuilder(visionBuffer.toString().replace(VISION_TYPES[which] + "、", ""));
            }
        });
        builder.setPositiveButton("确定", (dialog, which) -> {
            String s = visionBuffer.toString();
            if (s.length() > 0) {
                // A non-empty buffer always ends in "、", so cutting at the last one drops only the
                // trailing separator: "近视、" becomes "近视". An empty buffer reports "". Cancel
                // discards the buffer without calling the action.
                s = s.substring(0, s.lastIndexOf("、"));
            }
            action.call(s);
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * 加载默认图
     */
    public static Bitmap loadAssetBitmap(Context context, String filename) {
        Bitmap bitmap = null;
        // Reads from the personalImage asset folder and decodes at a 20dp-square target;
        // try-with-resources closes the stream. An IOException is logged and null is returned.
        try (InputStream in = context.getResources().getAssets().open("personalImage/" + filename)) {
            int outW = DensityUtil.dpToPx(context, 20);
            int outH = DensityUtil.dpToPx(context, 20);
            bitmap = BitmapBytes.decodeSampled(in, outW, outH);
        } catch (IOException e) {
            Timber.e(e);
        }
        return bitmap;
    }

    /**
     * 打开相册多选
     */
    public static void openMultiImageChooser(FragmentActivity activity) {
        // Limited to one still image, with camera, crop and preview allowed and videos hidden.
        new AlbumMultiChooseActivity.Builder(activity)
                .setMaxCount(1)
                .setAllowCamera(true)
                .setAllowCrop(true)
                .setAllowPreview(true)
                .setShowVideos(false)
                .setSingleChoice(true)
                .launch();
    }

    /***********************************************
     * 布局文件相关
     **********************************************/

    public static YjPersonalResourceAdapter createResourceAdapter(FragmentActivity activity, RecyclerView recyclerView,
                                                                  List<PersonalResource> resources) {
        // The resources are copied into a new ArrayList, so later changes through the adapter
        // don't alter the caller's list. Items are laid out horizontally.
        YjPersonalResourceAdapter mAdapter = new YjPersonalResourceAdapter(new ArrayList<>(resources));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
        return mAdapter;
    }

    /**
     * 构建基础信息
     */
    public static SpannableStringBuilder buildDetails(Context context, Object bean) {
        // Uses the interactive mode with copy, link and call spans.
        return buildAnnotatedDetails(context, bean, true);
    }

    /**
     * 构建文件信息(全类)
     */
    public static SpannableStringBuilder buildAnnotatedDetails(Context context, Object bean, boolean isAllClass) {
        // Only @DetailField fields declared by the bean's own class are shown, ordered by order()
        // ascending. Each value must be a CharSequence: null and empty values are skipped, while
        // other types fail the cast, which the catch below does not handle. When isAllClass is
        // false, each value becomes a plain "name: value" line.
        SpanUtils.SpanBuilder spanBuilder = SpanUtils.newBuilder("", context);
        Field[] fields = bean.getClass().getDeclaredFields();
        List<Field> fieldList = new ArrayList<>();

        for (Field field : fields) {
            if (field.isAnnotationPresent(DetailField.class)) {
                fieldList.add(field);
            }
        }
        // 排序
        Collections.sort(fieldList, (o1, o2) -> {
            DetailField annotation1 = o1.getAnnotation(DetailField.class);
            DetailField annotation2 = o2.getAnnotation(DetailField.class);
            return Integer.compare(annotation1.order(), annotation2.order());
        });


        for (Field field : fieldList) {
            try {
                field.setAccessible(true);

                DetailField annotation = field.getAnnotation(DetailField.class);
                String chineseName = annotation.fieldName();
                Object value = field.get(bean);

                Timber.tag("chineseName").d(annotation.fieldName() + " : " + value);

                if (!TextUtils.isEmpty((CharSequence) value)) {
                    if (isAllClass) {
                        // 类型不是电话且内容不是电话号码
                        if (annotation.type() != 2
                                && !StringValidator.isPhoneNumber((String) value)) {
                            // A value that is not a phone type (type 2) and not a phone number
                            // gets a copy action; when it is a URL, a link span is attached as
                            // well.
                            if (UrlUtils.isUrl((String) value)) {
                                spanBuilder.append(" ").setDrawableRes(R.drawable.ic_span_copy).append(" 复制")
                                        .setClickSpan(new CopyTextSpan(context, value.toString()))
                                        .append("  " + chineseName + ": ")
                                        .append(value.toString())
                                        .setClickSpan(new UrlSpan(context, value.toString()))
                                        .append("\n");
                            } else {
                                spanBuilder.append(" ").setDrawableRes(R.drawable.ic_span_copy).append(" 复制")
                                        .setClickSpan(new CopyTextSpan(context, value.toString()))
                                        .append("  " + chineseName + ": " + value + "\n");
                            }
                        } else {
                            // Type-2 fields and values that pass the phone check get both a copy
                            // action and a call action.
                            spanBuilder.append(" ").setDrawableRes(R.drawable.ic_span_copy).append(" 复制")
                                    .setClickSpan(new CopyTextSpan(context, value.toString()))
                                    .append("  " + chineseName + ": ")
                                    .append(value.toString() + "    ")
                                    .append(" ").setDrawableRes(R.drawable.ic_span_call).append(" 拨打电话")
                                    .setClickSpan(new StringEventSpan(context, value.toString()))
                                    .append("\n");
                        }
                    } else {
                        spanBuilder.append(chineseName + ": " + value + "\n");
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return spanBuilder.create();
    }

    /**
     * JSON 转化为 text
     * <p>
     * 每个非空的值转化成一行字符串
     */
    public static String jsonToText(String json) {
        // Each top-level value's toString is added as one line, empty strings are skipped, and the
        // trailing newline is cut. For example {"a":"x","b":"","c":3} gives "x\n3". A JSON null
        // prints as "null", nested values appear as JSON text, and invalid JSON yields "".
        String text = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();

            StringBuilder stringBuilder = new StringBuilder();
            while (keys.hasNext()) {
                Object value = jsonObject.opt(keys.next());

                if (!TextUtils.isEmpty(value.toString())) {
                    stringBuilder.append(value.toString() + "\n");
                }
            }

            text = stringBuilder.toString();
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Empty children are pruned first, so only kept views are returned, in view order. Each
     * returned detail is the tag object itself, serialised and given its view's resource tag,
     * which may be null.
     */
    public static List<PersonalChildDetail> collectDetails(LinearLayout childAllInfoContainer) {
        removeEmptyViews(childAllInfoContainer);

        List<PersonalChildDetail> childDetails = new ArrayList<>();
        int childCount = childAllInfoContainer.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View childView = childAllInfoContainer.getChildAt(j);
            PersonalResource personalResource = (PersonalResource) childView.getTag(R.id.image_view_tag_key);
            PersonalChildDetail childDetail = (PersonalChildDetail) childView.getTag(R.id.image_view_data_key);
            childDetail.serializeMessage();
            childDetail.setPersonalResource(personalResource);
            childDetails.add(childDetail);
        }

        return childDetails;
    }

}
