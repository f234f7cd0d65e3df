/*
 * Declares the events the rich-text editor reports to its host, one method per event, each
 * receiving the event's details as a Uri. Implementers must supply all thirty-two methods.
 * DefaultImpls offers static bodies that do nothing for eleven of them, which an implementation
 * can forward to when it has nothing to do for that event.
 */
package com.melvoza.obvabex.module.rich.editor;

import android.net.Uri;

public interface YJEditorHandleCallback
{
    /**
     * Each handler takes only a Uri, so any data for the event has to be read from that Uri's
     * parts.
     */
    void handleResourceUpdateCallback(Uri url);

    void handleTodoCommentCallback(Uri url);

    void handleTodoStatusCallback(Uri url);

    void handleTodoEditCallback(Uri url);

    /**
     * The five attachment handlers share one signature and differ only in the action, and each has
     * an empty helper in DefaultImpls.
     */
    void handleAttachmentOpenFileCallback(Uri url);

    void handleAttachmentShareFileCallback(Uri url);

    void handleAttachmentEditFileCallback(Uri url);

    void handleAttachmentRenameFileCallback(Uri url);

    void handleAttachmentDeleteFileCallback(Uri url);

    void handleFontListCallback(Uri url);

    void handleEditHistoryCallback(Uri url);

    void handleHtmlUpdateCallback(Uri url);

    void handleTextCountCallback(Uri url);

    void handleSelectionStyleCallback(Uri url);

    void handleTitleStyleCallback(Uri url);

    void handleLinkTappedCallback(Uri url);

    void handleImageTappedCallback(Uri url);

    void handleImageLocationTapCallback(Uri url);

    void handleVideoTappedCallback(Uri url);

    void handleImageReplacedCallback(Uri url);

    void handleVideoReplacedCallback(Uri url);

    void handleImageCombinationTappedCallback(Uri url);

    void handleToastMessageCallback(Uri url);

    void handleTitleEditCallback(Uri url);

    void handleChangeImageCallback(Uri url);

    void handleFocusInCallback(Uri url);

    void handleFocusOutCallback(Uri url);

    void handleModifyRemindCallback(Uri url);

    void handleDOMLoadedCallback(Uri url);

    void handleDataLoadedCallback(Uri url);

    /**
     * The two logging handlers have no helper in DefaultImpls, so every implementation writes its
     * own body for them.
     */
    void handleLogCallbackScheme(Uri url);

    void handleLogErrorCallbackScheme(Uri url);

    // Default implementations, which do nothing
    final class DefaultImpls {
        /**
         * These are static helpers, not default interface methods: each takes the callback as its
         * first argument and ignores both arguments, so an implementing class still declares the
         * method and either calls the helper or leaves its body empty.
         */
        public static void handleTodoCommentCallback(YJEditorHandleCallback callback, Uri url) {
        }
        public static void handleTodoStatusCallback(YJEditorHandleCallback callback, Uri url) {
        }
        public static void handleTodoEditCallback(YJEditorHandleCallback callback, Uri url) {
        }
        public static void handleAttachmentOpenFileCallback(YJEditorHandleCallback callback, Uri url) {
        }
        public static void handleAttachmentShareFileCallback(YJEditorHandleCallback callback, Uri url) {
        }
        public static void handleAttachmentEditFileCallback(YJEditorHandleCallback callback, Uri url) {
        }
        public static void handleAttachmentRenameFileCallback(YJEditorHandleCallback callback, Uri url) {
        }
        public static void handleAttachmentDeleteFileCallback(YJEditorHandleCallback callback, Uri url) {
        }
        public static void handleModifyRemindCallback(YJEditorHandleCallback callback, Uri url) {
        }
        public static void handleTitleEditCallback(YJEditorHandleCallback callback, Uri url) {
        }
        public static void handleTitleStyleCallback(YJEditorHandleCallback callback, Uri url) {
        }
    }
}
