/*
 * Shows a single file passed in the "file" intent extra and lets the user import it or back out.
 * onCreate inflates the binding, wires the back and confirm handlers, then either opens the file
 * in the file reader inside readerContainer or shows the layoutUnsupported panel. A failed open
 * and reader code 3007 fall back to that same panel. The binding and file fields are shared by
 * every step, so binding must be assigned before setupListeners or any view access. On confirm,
 * the file's metadata becomes a one-item list that is passed on only through
 * QuotaDialogs.checkAndRun, and onDestroy closes the reader.
 */
package com.melvoza.obvabex.module.document;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.DocumentImportPreviewBinding;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.ui2.ToastUtils;

import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.module.diary.ui.model.DocumentResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.FontTextView;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import fileio.FileHelper;

import quota.QuotaDialogs;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.anko.internals.AnkoInternals;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.functions.Function1;

import event.DocumentImportEvent;

/**
 * Previews one file before it is imported. Confirming posts a DocumentImportEvent holding one
 * DocumentResource. Going back deletes the file through FileHelper.
 */
public final class DocumentImportPreviewActivity extends AppCompatActivity {
    /**
     * Single shared launcher that start delegates to; the null argument only selects the public
     * constructor that takes the marker.
     */
    public static final Launcher launcher = new Launcher(null);
    /**
     * Set in onCreate from the inflated layout; each read below re-checks it and throws
     * UninitializedPropertyAccessException while it is still null.
     */
    private DocumentImportPreviewBinding binding;
    /**
     * File under preview, read from the serializable "file" extra and null when that extra is
     * absent; confirm imports it and back deletes it.
     */
    private File file;

    /**
     * Callers must pass a non-null context and file, because Launcher.open checks both.
     */
    public static final void start(Context context, File file) {
        launcher.open(context, file);
    }

    /**
     * The reader's answer for the extension FileUtils takes from the path decides between opening
     * the reader and showing the unsupported panel.
     */
    private final boolean canPreview(File file) {
        return TbsFileInterfaceImpl.canOpenFileExt(FileUtils.getFileExtension(file.getPath()));
    }

    /**
     * Registers the back and confirm handlers; it reads binding, so it must run after onCreate has
     * assigned it or it throws.
     */
    private final void setupListeners() {
        DocumentImportPreviewBinding backBinding = binding;
        if (backBinding != null) {
            ImageView imageView = backBinding.ivBack;
            Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivBack");

            // Adapts a click to the Function1 form that setOnSingleClickListener takes: invoke
            // casts its argument to View and returns Unit.
            final class BackClick extends Lambda implements Function1 {
                public final void onClick(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Routed through onBackPressed rather than finish, so the on-screen back arrow
                    // deletes the file just as the system back does.
                    DocumentImportPreviewActivity.this.onBackPressed();
                }

                @Override
                public Object invoke(Object view) {
                    this.onClick((View) view);
                    return Unit.INSTANCE;
                }

                BackClick() {
                    super(1);
                }
            }
            AppUtilsKt.setOnSingleClickListener(imageView, new BackClick());
        } else {
            // throwUninitializedPropertyAccessException always throws, so the throw null after it
            // is never reached; the same pair follows every binding read in this class.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        DocumentImportPreviewBinding doneBinding = binding;
        if (doneBinding != null) {
            FontTextView done = doneBinding.done;
            Intrinsics.checkNotNullExpressionValue(done, "binding.done");

            // Confirm handler that revalidates the file, builds its DocumentResource and hands
            // posting over to the quota check.
            final class DoneClick extends Lambda implements Function1 {
                /**
                 * Called only from the QuotaDialogs callback; it posts the list with true as the
                 * first event argument and then closes the screen without deleting the file,
                 * unlike back.
                 */
                private final void finishWith(ArrayList docs, DocumentImportPreviewActivity activity) {
                    Intrinsics.checkNotNullParameter(docs, "$docs");
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    EventBus.getDefault().post(new DocumentImportEvent(true, docs));
                    activity.finish();
                }

                @Override
                public Object invoke(Object view) {
                    this.onClick((View) view);
                    return Unit.INSTANCE;
                }

                public final void onClick(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Existence is checked again at click time because the file may have been
                    // removed after onCreate; a null or missing file shows a toast and imports
                    // nothing.
                    if (DocumentImportPreviewActivity.getFile(DocumentImportPreviewActivity.this) == null || !DocumentImportPreviewActivity.getFile(DocumentImportPreviewActivity.this).exists()) {
                        ToastUtils.showText(DocumentImportPreviewActivity.this, "文件不存在", 0);
                        return;
                    }

                    ArrayList docs = new ArrayList();
                    File file = DocumentImportPreviewActivity.getFile(DocumentImportPreviewActivity.this);
                    Intrinsics.checkNotNull(file);
                    // The type code comes from FileUtils on the absolute path and is stored
                    // unchanged.
                    int type = FileUtils.getFileType(file.getAbsolutePath());
                    DocumentResource document = new DocumentResource();
                    File localFile = getFile(DocumentImportPreviewActivity.this);
                    Intrinsics.checkNotNull(localFile);
                    // path keeps only the name while localPath keeps the full location, e.g.
                    // /x/cache/a.pdf gives "a.pdf" and "/x/cache/a.pdf".
                    document.setPath(localFile.getName());
                    localFile = getFile(DocumentImportPreviewActivity.this);
                    Intrinsics.checkNotNull(localFile);
                    document.setLocalPath(localFile.getAbsolutePath());
                    localFile = getFile(DocumentImportPreviewActivity.this);
                    Intrinsics.checkNotNull(localFile);
                    // Size in bytes and last-modified time in epoch milliseconds, as File reports
                    // them; File returns 0 for both if the file is gone by now.
                    document.setSize(localFile.length());
                    localFile = getFile(DocumentImportPreviewActivity.this);
                    Intrinsics.checkNotNull(localFile);
                    document.setModifiedTime(localFile.lastModified());
                    document.setType(type);
                    docs.add(document);

                    // docsCount is always 1 here and is the only non-zero count passed to the
                    // quota check.
                    int docsCount = docs.size();
                    DocumentImportPreviewActivity activity = DocumentImportPreviewActivity.this;
                    // Posting and finishing are handed over as a callback, so whether and when
                    // they happen depends on checkAndRun.
                    QuotaDialogs.checkAndRun(activity, true, 0, 0, 0, 0, docsCount, 0, 0, 0, 0, 0, () -> {
                        DoneClick.this.finishWith(docs, activity);
                    });

                }

                DoneClick() {
                    super(1);
                }
            }
            AppUtilsKt.setOnSingleClickListener(done, new DoneClick());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * The reader gets the file path plus the external cache dir as its temp location; checkNotNull
     * throws if getExternalCacheDir returns null.
     */
    private final void openReader(File file) {
        Bundle params = new Bundle();
        params.putString("filePath", file.getPath());
        File cacheDir = getExternalCacheDir();
        Intrinsics.checkNotNull(cacheDir);
        params.putString("tempPath", cacheDir.getPath());

        TbsFileInterfaceImpl instance = TbsFileInterfaceImpl.getInstance();
        DocumentImportPreviewActivity activity = this;
        // Every reader event is forwarded to onReaderCallback together with this activity and the
        // file.
        ITbsReaderCallback callback = (code, arg1, arg2) -> onReaderCallback(activity, file, (int) code, arg1, arg2);
        DocumentImportPreviewBinding readerBinding = binding;
        if (readerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // A non-zero result from openFileReader counts as a failed open and produces the same
        // fallback views that onReaderCallback sets for code 3007.
        if (instance.openFileReader(this, params, callback, readerBinding.readerContainer) != 0) {
            DocumentImportPreviewBinding hideBinding = binding;
            if (hideBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // 8 is View.GONE and 0 is View.VISIBLE: the reader area is hidden, and the panel, file
            // name, hint and confirm button are shown so the file can still be imported without a
            // preview.
            hideBinding.readerContainer.setVisibility(8);
            DocumentImportPreviewBinding showBinding = binding;
            if (showBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            showBinding.layoutUnsupported.setVisibility(0);
            DocumentImportPreviewBinding nameShowBinding = binding;
            if (nameShowBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            nameShowBinding.tvFileName.setVisibility(0);
            DocumentImportPreviewBinding nameBinding = binding;
            if (nameBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            nameBinding.tvFileName.setText(file.getName());
            DocumentImportPreviewBinding hintBinding = binding;
            if (hintBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The hint says this type can't be previewed but that the confirm button still saves
            // the document.
            hintBinding.tvMessage.setText("抱歉！逸记暂时无法预览该类型的文件\n但您仍可以继续点击【确定导入】并保存该文档");
            DocumentImportPreviewBinding buttonBinding = binding;
            if (buttonBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            buttonBinding.done.setVisibility(0);
        }
    }

    /**
     * Only code 3007 changes anything: it swaps the reader area for the unsupported panel exactly
     * as a failed open does, and every other code and both arguments are ignored.
     */
    private static final void onReaderCallback(DocumentImportPreviewActivity activity, File file, int code, Object arg1, Object arg2) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(file, "$file");

        if (3007 == code) {
            DocumentImportPreviewBinding hideBinding = activity.binding;
            if (hideBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            hideBinding.readerContainer.setVisibility(8);
            DocumentImportPreviewBinding showBinding = activity.binding;
            if (showBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            showBinding.layoutUnsupported.setVisibility(0);
            DocumentImportPreviewBinding nameShowBinding = activity.binding;
            if (nameShowBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            nameShowBinding.tvFileName.setVisibility(0);
            DocumentImportPreviewBinding nameBinding = activity.binding;
            if (nameBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            nameBinding.tvFileName.setText(file.getName());
            DocumentImportPreviewBinding hintBinding = activity.binding;
            if (hintBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            hintBinding.tvMessage.setText("抱歉！逸记暂时无法预览该类型的文件\n但您仍可以继续点击【确定导入】并保存该文档");
            DocumentImportPreviewBinding buttonBinding = activity.binding;
            if (buttonBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            buttonBinding.done.setVisibility(0);
        }
    }

    /**
     * Deletion runs after super's back handling and is skipped when no file was passed.
     */
    public void onBackPressed() {
        super.onBackPressed();
        File it = file;
        if (it != null) {
            FileHelper.deleteFile(it);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before setupListeners and every later view access, all of which read binding.
        DocumentImportPreviewBinding hideBinding = DocumentImportPreviewBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(hideBinding, "inflate(layoutInflater)");
        this.binding = hideBinding;
        if (hideBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        setContentView(hideBinding.getRoot());
        this.setupListeners();
        // Read after the listeners are wired; the confirm handler fetches the file at click time,
        // so this order doesn't affect it.
        this.file = (File) this.getIntent().getSerializableExtra("file");
        File fileA = this.file;
        // For a null or missing file the panel shows without a name and with the confirm button
        // gone, so nothing can be imported and the reader is never opened.
        if (fileA == null || !fileA.exists()) {
            DocumentImportPreviewBinding hideBindingC = this.binding;
            if (hideBindingC == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            hideBindingC.layoutUnsupported.setVisibility(0);
            DocumentImportPreviewBinding nameShowBinding = this.binding;
            if (nameShowBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            nameShowBinding.tvFileName.setVisibility(8);
            DocumentImportPreviewBinding hintBinding = this.binding;
            if (hintBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            hintBinding.tvMessage.setText("抱歉！文件不存在");
            DocumentImportPreviewBinding buttonBinding = this.binding;
            if (buttonBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");

                throw null;
            }

            buttonBinding.done.setVisibility(8);
            return;
        } else {
            File padding = this.file;
            Intrinsics.checkNotNull(padding);
            // For a supported extension the reader takes over and the panel keeps its layout
            // state; otherwise the panel shows the file name, the hint and a visible confirm
            // button.
            if (this.canPreview(padding)) {
                File it = this.file;
                Intrinsics.checkNotNull(it);
                this.openReader(it);
                return;
            } else {
                DocumentImportPreviewBinding hideBindingD = this.binding;
                if (hideBindingD == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                hideBindingD.layoutUnsupported.setVisibility(0);
                DocumentImportPreviewBinding nameShowBinding = this.binding;
                if (nameShowBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                nameShowBinding.tvFileName.setVisibility(0);
                DocumentImportPreviewBinding nameBinding = this.binding;
                if (nameBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextView nameView = nameBinding.tvFileName;
                File nameFile = this.file;
                Intrinsics.checkNotNull(nameFile);
                nameView.setText(nameFile.getName());
                DocumentImportPreviewBinding hintBinding = this.binding;
                if (hintBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                hintBinding.tvMessage.setText("抱歉！逸记暂时无法预览该类型的文件\n但您仍可以继续点击【确定导入】并保存该文档");
                DocumentImportPreviewBinding buttonBinding = this.binding;
                if (buttonBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                buttonBinding.done.setVisibility(0);
            }
        }
    }

    /**
     * Closes the shared reader instance that openReader uses; this runs even when the reader was
     * never opened.
     */
    protected void onDestroy() {
        super.onDestroy();
        TbsFileInterfaceImpl instance = TbsFileInterfaceImpl.getInstance();
        instance.closeFileReader();
    }

    /**
     * Static accessor through which the click handlers read the current file at click time.
     */
    public static final File getFile(DocumentImportPreviewActivity activity) {
        return activity.file;
    }

    /**
     * open passes the file as the "file" extra, which onCreate reads back with
     * getSerializableExtra.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void open(Context context, File file) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(file, "file");

            AnkoInternals.internalStartActivity(context, DocumentImportPreviewActivity.class, new Pair[]{TuplesKt.to("file", file)});
        }

        /**
         * Public constructor used by the static field; the marker is ignored and it delegates to
         * the private constructor.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
}
