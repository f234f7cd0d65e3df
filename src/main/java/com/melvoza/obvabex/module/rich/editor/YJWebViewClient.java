/*
 * Routes traffic from the editor's web page. When the page navigates, a URL whose scheme is one of
 * the fixed "callback-..." names is passed whole to the matching YJEditorHandleCallback method and
 * the navigation is consumed. Resource requests whose URL FileUtils classifies as image, voice or
 * video are answered from a stream that FileUtils opens. Every other request falls back to the
 * default WebViewClient behaviour. The callback supplied at construction is the only state, and
 * every handler receives the full Uri so it can read the host, path or query itself.
 */
package com.melvoza.obvabex.module.rich.editor;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

/**
 * @desc web交互回调
 */
public final class YJWebViewClient extends WebViewClient {

    /**
     * Receives every dispatched page event; it is set once and never replaced, so all schemes
     * reach the same handler object.
     */
    private final YJEditorHandleCallback editorHandleCallback;

    public YJWebViewClient(YJEditorHandleCallback editorHandleCallback) {
        super();
        // Throws at construction when the callback is null, which is why the dispatch chain calls
        // it without checking.
        Intrinsics.checkNotNullParameter(editorHandleCallback, "editorHandleCallback");
        this.editorHandleCallback = editorHandleCallback;
    }

    /**
     * Returning true cancels the WebView navigation; false lets the WebView load the URL as usual.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return handleWebViewCallbackURL(request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A missing request or URL gets default handling rather than an attempt to open a stream.
        final Uri uri = null == request ? null : request.getUrl();
        if (uri == null) {
            return super.shouldInterceptRequest(view, request);
        } else {
            final String url = uri.toString();
            // Kotlin's checkNotNullExpressionValue throws a NullPointerException if the value is
            // null, so a null result from toString or a FileUtils check fails here rather than
            // later.
            Intrinsics.checkNotNullExpressionValue(url, "uri.toString()");
            // The checks run in the order image, voice, video; the first positive result skips the
            // remaining checks and goes on to open the stream, and only a URL failing all three
            // gets default handling.
            final Boolean imageFile = FileUtils.isImageFile(url);
            Intrinsics.checkNotNullExpressionValue(imageFile, "isImageFile(url)");
            if (!imageFile) {
                final Boolean voiceFile = FileUtils.isVoiceFile(url);
                Intrinsics.checkNotNullExpressionValue(voiceFile, "isVoiceFile(url)");
                if (!voiceFile) {
                    final Boolean videoFile = FileUtils.isVideoFile(url);
                    Intrinsics.checkNotNullExpressionValue(videoFile, "isVideoFile(url)");
                    if (!videoFile) {
                        return super.shouldInterceptRequest(view, request);
                    }
                }
            }
            // When FileUtils cannot supply a stream, for example for a matching extension with no
            // readable source, the request falls back to default loading rather than returning an
            // empty body.
            final InputStream inputStream = FileUtils.getInputStream(url);
            if (inputStream != null) {
                // The WebView reads the response body from this stream, with the text encoding
                // declared as utf-8.
                return new WebResourceResponse("", "utf-8", inputStream);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }
    }

    /**
     * Each predicate below compares the whole scheme exactly and case-sensitively with one fixed
     * name, so the page must navigate to a URL with precisely that scheme, such as
     * "callback-dom-loaded:...", for its handler to fire.
     */
    private final boolean isDOMLoadedScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-dom-loaded");
    }

    private final boolean isDataLoadedScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-data-loaded");
    }

    private final boolean isFocusInScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-focus-in");
    }

    private final boolean isTextCountLoadScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-text-count");
    }

    private final boolean isFocusOutScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-focus-out");
    }

    private final boolean isLinkTappedScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-link-tap");
    }

    private final boolean isImageTappedScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-image-tap");
    }

    private final boolean isVideoTappedScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-video-tap");
    }

    /**
     * The image-combination predicate is declared here but is checked last in the dispatch chain,
     * after the image-location check.
     */
    private final boolean isImageCombinationTappedScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-image-combination-tap");
    }

    private final boolean isLogCallbackScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-log");
    }

    private final boolean isLogErrorCallbackScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-log-error");
    }

    private final boolean isImageReplacedScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-image-replaced");
    }

    private final boolean isVideoReplacedScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-video-replaced");
    }

    private final boolean isSelectionStyleScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-selection-style");
    }

    private final boolean isFontListScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-font-list");
    }

    private final boolean isResourceUpdateScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-resource-update");
    }

    private final boolean isChangeImageScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-change-image");
    }

    private final boolean isHtmlUpdateScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-html-update");
    }

    private final boolean isTitleStyleScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-title-style");
    }

    private final boolean isTitleEditScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-title-edit");
    }

    private final boolean isModifyRemindScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-modify-remind");
    }

    private final boolean isAttachmentOpenFileScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-open-attachment-file");
    }

    private final boolean isAttachmentShareFileScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-share-attachment-file");
    }

    private final boolean isAttachmentRenameFileScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-rename-attachment-file");
    }

    private final boolean isAttachmentEditFileScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-edit-attachment-file");
    }

    private final boolean isAttachmentDeleteFileScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-delete-attachment-file");
    }

    private final boolean isToastMessageScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-toast-message");
    }

    private final boolean isTodoStatusScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-todo-status");
    }

    private final boolean isTodoCommentScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-todo-comment");
    }

    private final boolean isTodoEditScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-todo-edit");
    }

    private final boolean isEditHistoryScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-edit-history");
    }

    private final boolean isImageLocationTapScheme(String scanner) {
        return Intrinsics.areEqual(scanner, "callback-image-location-tap");
    }

    /**
     * Decides whether a navigation is consumed by comparing only the URL scheme with the known
     * callback names, which are all distinct. At most one branch can match, so the order of the
     * checks does not change the result.
     */
    private final boolean handleWebViewCallbackURL(WebResourceRequest request) {
        final Uri url = null == request ? null : request.getUrl();
        if (url == null) {
            // A navigation with no URL is consumed without dispatching anything, so the WebView
            // does not load it.
            return true;
        } else {
            final String scheme = url.getScheme();
            // A scheme-less URL, such as a relative reference, is also swallowed here instead of
            // being loaded.
            if (scheme == null) {
                return true;
            }
            if (isDOMLoadedScheme(scheme)) {
                editorHandleCallback.handleDOMLoadedCallback(url);
                return true;
            } else if (isDataLoadedScheme(scheme)) {
                editorHandleCallback.handleDataLoadedCallback(url);
                return true;
            } else if (isFocusInScheme(scheme)) {
                editorHandleCallback.handleFocusInCallback(url);
                return true;
            } else if (isTextCountLoadScheme(scheme)) {
                editorHandleCallback.handleTextCountCallback(url);
                return true;
            } else if (isFocusOutScheme(scheme)) {
                editorHandleCallback.handleFocusOutCallback(url);
                return true;
            } else if (isLinkTappedScheme(scheme)) {
                editorHandleCallback.handleLinkTappedCallback(url);
                return true;
            } else if (isImageTappedScheme(scheme)) {
                editorHandleCallback.handleImageTappedCallback(url);
                return true;
            } else if (isVideoTappedScheme(scheme)) {
                editorHandleCallback.handleVideoTappedCallback(url);
                return true;
            } else if (isLogCallbackScheme(scheme)) {
                // The log and error-log schemes are consumed the same way as editor events, so
                // page logging never triggers a navigation.
                editorHandleCallback.handleLogCallbackScheme(url);
                return true;
            } else if (isLogErrorCallbackScheme(scheme)) {
                editorHandleCallback.handleLogErrorCallbackScheme(url);
                return true;
            } else if (isImageReplacedScheme(scheme)) {
                editorHandleCallback.handleImageReplacedCallback(url);
                return true;
            } else if (isVideoReplacedScheme(scheme)) {
                editorHandleCallback.handleVideoReplacedCallback(url);
                return true;
            } else if (isSelectionStyleScheme(scheme)) {
                editorHandleCallback.handleSelectionStyleCallback(url);
                return true;
            } else if (isFontListScheme(scheme)) {
                editorHandleCallback.handleFontListCallback(url);
                return true;
            } else if (isResourceUpdateScheme(scheme)) {
                editorHandleCallback.handleResourceUpdateCallback(url);
                return true;
            } else if (isChangeImageScheme(scheme)) {
                editorHandleCallback.handleChangeImageCallback(url);
                return true;
            } else if (isHtmlUpdateScheme(scheme)) {
                editorHandleCallback.handleHtmlUpdateCallback(url);
                return true;
            } else if (isTitleStyleScheme(scheme)) {
                editorHandleCallback.handleTitleStyleCallback(url);
                return true;
            } else if (isTitleEditScheme(scheme)) {
                editorHandleCallback.handleTitleEditCallback(url);
                return true;
            } else if (isModifyRemindScheme(scheme)) {
                editorHandleCallback.handleModifyRemindCallback(url);
                return true;
            } else if (isAttachmentOpenFileScheme(scheme)) {
                // The five attachment schemes (open, share, rename, edit, delete) each map to
                // their own handler, and each handler gets the same Uri for identifying the file.
                editorHandleCallback.handleAttachmentOpenFileCallback(url);
                return true;
            } else if (isAttachmentShareFileScheme(scheme)) {
                editorHandleCallback.handleAttachmentShareFileCallback(url);
                return true;
            } else if (isAttachmentRenameFileScheme(scheme)) {
                editorHandleCallback.handleAttachmentRenameFileCallback(url);
                return true;
            } else if (isAttachmentEditFileScheme(scheme)) {
                editorHandleCallback.handleAttachmentEditFileCallback(url);
                return true;
            } else if (isAttachmentDeleteFileScheme(scheme)) {
                editorHandleCallback.handleAttachmentDeleteFileCallback(url);
                return true;
            } else if (isToastMessageScheme(scheme)) {
                editorHandleCallback.handleToastMessageCallback(url);
                return true;
            } else if (isTodoStatusScheme(scheme)) {
                // The three to-do schemes (status, comment, edit) are told apart only by scheme,
                // and any item details must travel in the rest of the URL.
                editorHandleCallback.handleTodoStatusCallback(url);
                return true;
            } else if (isTodoCommentScheme(scheme)) {
                editorHandleCallback.handleTodoCommentCallback(url);
                return true;
            } else if (isTodoEditScheme(scheme)) {
                editorHandleCallback.handleTodoEditCallback(url);
                return true;
            } else if (isEditHistoryScheme(scheme)) {
                editorHandleCallback.handleEditHistoryCallback(url);
                return true;
            } else if (isImageLocationTapScheme(scheme)) {
                editorHandleCallback.handleImageLocationTapCallback(url);
                return true;
            } else if (isImageCombinationTappedScheme(scheme)) {
                editorHandleCallback.handleImageCombinationTappedCallback(url);
                return true;
            }
            // Any other scheme, including http or https, returns false so the WebView loads it
            // normally.
            return false;
        }
    }
}
