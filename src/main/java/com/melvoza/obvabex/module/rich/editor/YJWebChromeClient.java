/*
 * Logs each JavaScript console message from a WebView through Timber under the tag given at
 * construction, with source, line and text on separate lines.
 */
package com.melvoza.obvabex.module.rich.editor;

import android.annotation.SuppressLint;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import timber.log.Timber;

public final class YJWebChromeClient extends WebChromeClient {
   private final String tagName;

   public YJWebChromeClient(String tagName) {
      super();
      this.tagName = tagName;
   }

   @SuppressLint({"LogNotTimber"})
   @Override
   public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      // Every message is logged at error level, whatever its own level.
      Timber.Tree tree = Timber.tag(this.tagName);
      StringBuilder builder = new StringBuilder();
      builder.append("源编号：");
      // A null message puts the text "null" in each field instead of failing.
      builder.append(consoleMessage == null ? null : consoleMessage.sourceId());
      builder.append('\n');
      builder.append("源行数：");
      builder.append(consoleMessage == null ? null : consoleMessage.lineNumber());
      builder.append('\n');
      builder.append("消息：");
      builder.append(consoleMessage == null ? null : consoleMessage.message());
      tree.e(builder.toString());
      // Returns the base class result, so logging does not change whether the message counts as
      // handled.
      return super.onConsoleMessage(consoleMessage);
   }
}
