/*
 * Lets the user frame part of an image, read its printed text with the Baidu OCR SDK and pass the
 * result on over EventBus. onViewCreated resolves the image path, feeds it to cropView and shows
 * the remaining OCR quota. A click on the recognise button opens a quota tip dialog with
 * startRecognition as one of its callbacks. startRecognition crops the framed area and runs
 * recognizeText through an rx Observable; the JSON reaches showOcrResult on the main thread, then
 * postResult posts a bean with what 2. The fragment stays on EventBus from onStart to onDestroy so
 * quota refresh events update the counter.
 */
package com.melvoza.obvabex.module.camera.fragment;

import app.util.GsonUtil;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.camera.model.TailoringImageResultBean;
import com.melvoza.obvabex.module.camera.view.CropView;
import com.melvoza.obvabex.module.camera.view.FrameOverlayView;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import quota.QuotaDialogs;

import java.io.File;
import java.io.FileOutputStream;

import app.message.MessageWrapper;

import app.util2.ToastUtils;

import app.prefs.PrefsHelper;

import app.display.DisplayUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TailoringImageTextFragment extends Fragment {

    Unbinder unbinder;
    @BindView(R.id.overlay_view)
    FrameOverlayView overlayView;
    @BindView(R.id.crop_view)
    CropView cropView;
    @BindView(R.id.iv_camera_remake)
    TextView ivCameraRemake;
    @BindView(R.id.iv_distinguish_text)
    TextView ivDistinguishText;
    @BindView(R.id.tv_camera_surplus_times)
    TextView tvCameraSurplusTimes;
    /**
     * Created in onViewCreated and made non-cancelable; showProcessing and the observer both rely
     * on it existing before recognition starts.
     */
    private TipDialog dialog;
    /**
     * Path of the image to crop, resolved in onViewCreated; postResult also stamps it onto the
     * result bean.
     */
    private String imageUrl;
    private boolean isFromCamera;
    /**
     * Kept so onDestroyView can unsubscribe a recognition that is still in progress.
     */
    private Subscription recognitionSubscription;

    /**
     * Example: an OCR-limited free VIP with 3 uses left sees "今天剩余3次", and a limited non-VIP sees
     * "本月" in its place. An account that is not OCR-limited has the counter hidden.
     */
    private void updateSurplusTimes() {
        final QuotaAndTask quotaAndTask = getQuotaAndTask();
        if (getQuotaAndTask().isOcrLimited()) {
            String time = quotaAndTask.isFreeVip() ? "今天" : "本月";
            tvCameraSurplusTimes.setText(String.format("%s剩余%s次", time, quotaAndTask.getOcrQuotaNum()));
            tvCameraSurplusTimes.setVisibility(View.VISIBLE);
        } else {
            tvCameraSurplusTimes.setVisibility(View.GONE);
        }
    }

    /**
     * 得到配额或者任务信息
     */
    private QuotaAndTask getQuotaAndTask() {
        return App.getApp().getQuota();
    }

    private void postResult(final String json) {
        // The OCR JSON is parsed straight into the bean, then the image path is added so a
        // receiver can load the source image alongside the text.
        final TailoringImageResultBean bean = GsonUtil.fromJsonClass(json, TailoringImageResultBean.class);
        final Message message = Message.obtain();
        message.what = 2;
        bean.setImageUrl(imageUrl);
        message.obj = bean;
        EventBus.getDefault().post(MessageWrapper.of(message));
    }

    /**
     * 将裁剪后的图片写入缓存文件并识别其中的文字，结果的json通过subscriber发出
     */
    private void recognizeText(final Bitmap bitmap, final Subscriber<? super String> subscriber) {
        try {
            // The file name is fixed, so each recognition overwrites the previous cache image.
            final String cacheImgPath = FileUtils.getTempDir() + "/ocr_cache_img.jpg";

            final StringBuilder builder = new StringBuilder();
            FileOutputStream fos = new FileOutputStream(cacheImgPath);
            // Quality 100 keeps the JPEG as close to the crop as the format allows; the stream is
            // closed before the OCR reads the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            GeneralBasicParams param = new GeneralBasicParams();
            param.setDetectDirection(true);
            param.setImageFile(new File(cacheImgPath));

            // 令牌缺失或过期时重新初始化OCR
            if (OCR.getInstance(App.getApp()).getAccessToken() == null || OCR.getInstance(App.getApp()).getAccessToken().hasExpired()) {
                // When the token is missing or expired, the OCR is re-initialised and this attempt
                // fails through the catch below, so the observer shows its failure message.
                App.getApp().initOcr();
                throw new Exception("网络异常稍后重试");
            }
            OCR.getInstance(requireActivity()).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult generalResult) {
                    for (WordSimple wordSimple : generalResult.getWordList()) {
                        builder.append(wordSimple.getWords()).append("\n");
                    }

                    // Emits the SDK's full JSON response, which postResult later parses into a
                    // bean.
                    final String text = generalResult.getJsonRes();
                    subscriber.onNext(text);
                    subscriber.onCompleted();
                }

                @Override
                public void onError(OCRError ocrError) {
                    subscriber.onError(ocrError);
                    subscriber.onCompleted();
                }
            });
        } catch (Exception e) {
            // Covers file write failures and the token exception above, and delivers them to the
            // observer's onError.
            subscriber.onError(e);
        }
    }

    /**
     * 显示处理中提示
     */
    private void showProcessing() {
        dialog.showMessage("处理中", 1);
    }

    public static TailoringImageTextFragment newInstance(String sourceImageUrl) {
        return newInstanceWithFlag(sourceImageUrl, true);
    }

    /**
     * Passing false for isFromCamera turns the remake button into a cancel button and makes it
     * post what -1.
     */
    public static TailoringImageTextFragment newInstanceWithFlag(String sourceImageUrl, boolean isFromCamera) {
        final TailoringImageTextFragment fragment = new TailoringImageTextFragment();
        final Bundle args = new Bundle();
        args.putString("source_Image_Url", sourceImageUrl);
        args.putBoolean("is_From_Camera", isFromCamera);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_tailoring_image_text, null, false);
        unbinder = ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops a late OCR result from reaching the observer once the view is gone;
        // the null check covers a view destroyed before any recognition ran.
        if (recognitionSubscription != null) {
            recognitionSubscription.unsubscribe();
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts how often the print tip was shown. A stored 0 shows it and stores 1, a 1 shows it
        // and stores 2, and from 2 on it is skipped, so the tip appears on the first two resumes.
        final int times = PrefsHelper.getIntOrLegacy(getContext().getApplicationContext(), "Tailoring_Image_Text_times", 0);
        if (times < 2) {
            showPrintTipOnce();
            PrefsHelper.putIntLegacy(getContext().getApplicationContext(), "Tailoring_Image_Text_times", times + 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while onDestroy unregisters only once, so the check keeps the
        // fragment registered a single time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String event) {
        // Views are unbound in onDestroyView while the subscription lasts until onDestroy, so the
        // getView check keeps updateSurplusTimes off cleared fields.
        if ("event_refresh_user_quota".equals(event) && getView() != null) {
            updateSurplusTimes();
        }
    }

    @OnClick({R.id.iv_camera_remake, R.id.iv_distinguish_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_camera_remake:
                final Message message = Message.obtain();
                message.what = isFromCamera ? 1 : -1;
                EventBus.getDefault().post(MessageWrapper.of(message));
                break;
            case R.id.iv_distinguish_text:
                // The quota tip dialog gets startRecognition and the no-op doNothing as its two
                // callbacks; its message uses the same today/this-month wording as the counter.
                QuotaDialogs.showQuotaTipDialog(requireActivity(),
                        getView().findViewById(R.id.line),
                        (getQuotaAndTask().isFreeVip() ? "今天" : "本月") + "容量额度超限",
                        0, 0, 0, 0, 0, 1, this::startRecognition, TailoringImageTextFragment::doNothing);
                break;
        }
    }

    private static void doNothing() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog = TipDialog.create(requireActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        imageUrl = getArguments().getString("source_Image_Url");
        // A path that is not readable as given is treated as relative to the resource directory;
        // for example "a.jpg" becomes the resource dir, File.separator and "a.jpg".
        if (!FileUtils.isFileReadable(imageUrl)) {
            imageUrl = FileUtils.getResourceDir() + File.separator + imageUrl;
        }
        isFromCamera = getArguments().getBoolean("is_From_Camera");
        if (!isFromCamera) {
            ivCameraRemake.setText("取消");
            final Drawable drawable = getResources().getDrawable(R.drawable.ic_camera_close);
            // setCompoundDrawables needs the drawable to carry explicit bounds; here 21dp square
            // is converted to pixels for the device.
            drawable.setBounds(0, 0, DisplayUtils.dpToPx(App.getApp(), 21.0F), DisplayUtils.dpToPx(App.getApp(), 21.0F));
            ivCameraRemake.setCompoundDrawables(null, drawable, null, null);
        }
        cropView.setFilePath(imageUrl);
        updateSurplusTimes();
    }

    private void showOcrResult(String json) {
        // postResult runs as this dialog's callback, so the result is posted only when that
        // callback fires.
        QuotaDialogs.showQuotaDialog(requireActivity(), true,
                0, 0,0, 0,
                0, 0, 0, 0, 1, 0,
                () -> TailoringImageTextFragment.this.postResult(json));
    }

    private void showPrintTipOnce() {
        ToastUtils.showLong("！ 只能对印刷体文字有效识别");
    }

    private void startRecognition() {
        // Crops on the calling thread before subscribing, using the frame the overlay currently
        // shows.
        final Bitmap bitmap = cropView.crop(overlayView.getFrameRect());
        // With no subscribeOn, recognizeText starts on the subscribing thread. observeOn moves the
        // SDK callbacks' events to the main thread for the dialog calls.
        recognitionSubscription = Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        TailoringImageTextFragment.this.recognizeText(bitmap, subscriber);
                    }
                })
                .doOnSubscribe(TailoringImageTextFragment.this::showProcessing)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the failure text for 1000 ms on the same dialog that showed the
                        // processing message.
                        dialog.showMessageFor("文字识别失败", 3, 1000L);
                    }

                    @Override
                    public void onNext(String ocrJson) {
                        // The processing dialog is closed before the quota dialog for the result
                        // opens.
                        dialog.dismiss();
                        TailoringImageTextFragment.this.showOcrResult(ocrJson);
                    }
                });
    }
}
