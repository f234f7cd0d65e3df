/*
 * Views a document stored under the resource directory, downloading it from the resource server
 * first when no local copy exists. The intent extras built by startWithOptions decide whether the
 * more button and the note-detail row appear and which note the detail row opens. A file whose
 * extension the reader accepts is rendered into mFlRoot. Other types, a download error or a
 * missing file with no server path all fall back to the other-open panel, from which the file can
 * be handed to another app. onResume and onPause record the page for statistics.
 */
package com.melvoza.obvabex.module.document;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database.dao.NotesDao;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.ApiConfig;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.share.v2.DefaultShareActions;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.mobstat.StatService;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class DocumentPreviewActivity extends AppCompatActivity {
    @BindView(R.id.fl_screen_root)
    FrameLayout mFlRoot;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_detail)
    ImageView mIvDetail;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.iv_more)
    TextView mIvMore;
    @BindView(R.id.ll_other_open)
    LinearLayout mLlOtherOpen;
    @BindView(R.id.rl_detail)
    RelativeLayout mRlDetail;
    @BindView(R.id.tv_file_name)
    TextView mTvFileName;
    @BindView(R.id.tv_other_open)
    TextView mTvOtherOpen;

    private File file;
    private int photoType;
    private int photoId;

    /**
     * Default launch shows the more button and uses photoId 0, so the detail row stays hidden.
     */
    public static void start(FragmentActivity context, String path, String serverPath) {
        startWithOptions(context, path, serverPath, true, 0, 1);
    }

    /**
     * path is relative to the resource directory and doubles as the download's file name;
     * serverPath is relative to the resource URL. showdetail is derived here: photoId 12 with
     * photoType 1 gives true, and photoId 12 with photoType 2 gives false.
     */
    public static void startWithOptions(FragmentActivity context, String path, String serverPath, boolean showMore, int photoId, int photoType) {
        Intent intent = new Intent(context, DocumentPreviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("serverPath", serverPath);
        intent.putExtra("showMore", showMore);
        intent.putExtra("showdetail", photoId != 0 && photoType == 1);
        intent.putExtra("photoId", photoId);
        intent.putExtra("photoType", photoType);
        context.startActivity(intent);
    }

    /**
     * Shows the fallback panel with the raw relative path as the name; the icon is set only for a
     * non-null path, so a null path keeps the layout's icon.
     */
    private void showOtherOpen(String path) {
        mLlOtherOpen.setVisibility(View.VISIBLE);
        mTvFileName.setText(path);
        if (path != null) {
            mIvIcon.setImageResource(FileUtils.getDocumentIcon(FileUtils.getFileType(path)));
        }
    }

    /**
     * Renders into mFlRoot, passing the file path and the external cache dir as the temp location,
     * with reader events sent to onReaderCallback.
     */
    private void openFile(File file) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getPath());
        bundle.putString("tempPath", getExternalCacheDir().getPath());
        TbsFileInterfaceImpl.getInstance().openFileReader(this, bundle, this::onReaderCallback, mFlRoot);
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the name ends with one:
     * "a.b.docx" gives "docx", while "notes." and "README" both give "".
     */
    private String getExtension(String documentPath) {
        if (!documentPath.endsWith(".") && documentPath.contains(".")) {
            return documentPath.substring(documentPath.lastIndexOf(".") + 1);
        }
        return "";
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_document_preview);
        ButterKnife.bind(this);
        mIvMore.setVisibility(getIntent().getBooleanExtra("showMore", true) ? View.VISIBLE : View.GONE);
        mRlDetail.setVisibility(getIntent().getBooleanExtra("showdetail", true) ? View.VISIBLE : View.GONE);
        photoId = getIntent().getIntExtra("photoId", 0);
        photoType = getIntent().getIntExtra("photoType", 0);
        String path = getIntent().getStringExtra("path");
        String serverPath = getIntent().getStringExtra("serverPath");
        // The local copy is expected at resource dir plus separator plus path; the download below
        // is given that same directory and name.
        file = new File(FileUtils.getResourceDir() + File.separator + path);
        file.getAbsolutePath();
        if (file.exists()) {
            // The extension is taken from the name only, so dots in directory names don't count.
            if (TbsFileInterfaceImpl.canOpenFileExt(getExtension(file.getName()))) {
                openFile(file);
            } else {
                showOtherOpen(path);
            }
        } else if (!TextUtils.isEmpty(serverPath)) {
            // Saves into the resource dir under path, the same place the field file names, so the
            // share buttons below refer to the downloaded copy.
            OkHttpUtils.get().url(ApiConfig.RESOURCE_URL + File.separator + serverPath).build().execute(new FileCallBack(FileUtils.getResourceDir(), path) {
                public void onResponse(File file, int i) {
                    // A null or missing result leaves the screen unchanged; the fallback panel
                    // appears only from onError.
                    if (file != null && file.exists()) {
                        if (TbsFileInterfaceImpl.canOpenFileExt(getExtension(file.getName()))) {
                            openFile(file);
                        } else {
                            showOtherOpen(path);
                        }
                    }
                }

                public void onError(Call call, Exception exc, int i) {
                    DocumentPreviewActivity.this.showOtherOpen(path);
                }

                public void inProgress(float progress, long total, int i) {
                }
            });
        } else {
            showOtherOpen(path);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        TbsFileInterfaceImpl.getInstance().closeFileReader();
    }

    protected void onPause() {
        super.onPause();
        // Uses the same page label as onResume so the end and start calls refer to one page.
        StatService.onPageEnd(this, "文档预览界面");
    }

    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "文档预览界面");
    }

    @OnClick({R.id.iv_back, R.id.iv_more, R.id.tv_other_open, R.id.rl_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.iv_more:
            case R.id.tv_other_open:
                // Both the more button and the fallback link pass the field file, which is the
                // resource-dir path whether or not a download has finished.
                DefaultShareActions.openWithOtherApp(this, file, false);
                return;
            case R.id.rl_detail:
                // Repeats the showdetail condition, so a tap does nothing unless photoId is
                // non-zero and photoType is 1; the note is looked up by photoId and opened by its
                // notes ID.
                if (photoId != 0 && photoType == 1) {
                    Notes notes = new NotesDao().findById(photoId);
                    Intent intent = new Intent(this, AtyRichWebDisplay.class);
                    intent.putExtra("noteId", notes.getNotesID());
                    startActivity(intent);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void onReaderCallback(Integer num, Object obj, Object obj2) {
        StringBuilder sb = new StringBuilder();
        sb.append("腾讯浏览服务SDK: integer = [");
        sb.append(num);
        sb.append("], o = [");
        sb.append(obj);
        sb.append("], o1 = [");
        sb.append(obj2);
        sb.append("]");
    }
}
