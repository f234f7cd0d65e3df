/*
 * Shows a two-column grid of fonts, each with a preview image and a progress bar that starts a
 * download when tapped. Three parallel lists indexed by adapter position supply the item count,
 * the font file name and the preview drawable, and downloadProgress caches the progress last
 * reported for each position. Download events arrive through EventBus on a background thread and
 * are re-posted to the RecyclerView, so the map update and notifyItemChanged run on the main
 * thread and re-bind only the affected row. The subscription is registered in onStart, guarded
 * against double registration, and removed in onDestroy.
 */
package com.melvoza.obvabex.module.fonts;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.ViewHolderBindingsKt;
import com.melvoza.obvabex.widget.toolbar.TitleBar;
import com.baidu.mobstat.StatService;
import com.beiing.flikerprogressbar.FlikerProgressBar;

import font.FontDownloader;

import config.ApiConfig;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.FontDownloadEvent;

import kotlin.properties.ReadOnlyProperty;

import kotlin.reflect.KProperty;

public final class FontDownloadActivity extends BaseActivity {
   // property references handed to the view-binding delegates of FontViewHolder
   private static final KProperty[] properties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FontViewHolder.class), "downloadBar", "getDownloadBar()Lcom/beiing/flikerprogressbar/FlikerProgressBar;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FontViewHolder.class), "fontImageShow", "getFontImageShow()Landroid/support/v7/widget/AppCompatImageView;"))};
   
   /**
    * Only the size of this list is read here, as the item count, while the two lists below are
    * read by the same position, so all three must keep the same length and order.
    */
   private final List<String> fontNames = CollectionsKt.listOf("隶书", "宋体", "行楷", "喵呜", "水云", "硬笔", "鲁迅体", "大楷", "特隶", "进步体", "快乐体", "方圆体", "龙珠体", "美好体", "文艺体", "糊涂体", "真素体");
   /**
    * Each name serves three purposes: the local existence check, the pending check, and the value
    * filled into the download URL.
    */
   private final List<String> fontFileNames = CollectionsKt.listOf("lishu", "songjianti", "hangkai", "miaowu", "jianti", "yingbi", "luxun", "dakai", "aizhaozitedi", "jinbuti", "kuaileti", "fangyuanti", "longzhuti", "meihaoti", "wenyiti", "pfpingfanhututi", "zhensuti");
   private final List<Integer> fontImages = CollectionsKt.listOf(R.drawable.lishu, R.drawable.songjianti, R.drawable.xingkai, R.drawable.miaowu, R.drawable.shunyun, R.drawable.yingbi, R.drawable.luxun, R.drawable.dakai, R.drawable.aizhaozitedi, R.drawable.jinbuti, R.drawable.kuaileti, R.drawable.fangyuanti, R.drawable.longzhuti, R.drawable.meihaoti, R.drawable.wenyiti, R.drawable.pfpingfanhututi, R.drawable.zhensuti);
   /**
    * Written only inside Runnables posted to the RecyclerView, so reads and writes happen on the
    * main thread. Entries are added but never removed here, so once a position holds a positive
    * value, binding takes the progress branch for it.
    */
   private final Map<Integer, Float> downloadProgress = new LinkedHashMap<>();
   
   /**
    * Needs setContentView to have run first, since every view is found by id.
    */
   private final void initViews() { 
      ((TitleBar) this.findViewById(R.id.font_download_title_bar)).setLeftImageResource(R.drawable.ic_action_back);
      ((TitleBar) this.findViewById(R.id.font_download_title_bar)).setLeftClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            FontDownloadActivity.this.finish();
         }
      });
      ((TitleBar) this.findViewById(R.id.font_download_title_bar)).setTitle("字体下载");
      ((TitleBar) this.findViewById(R.id.font_download_title_bar)).setImmersive(true);
      ((TitleBar) this.findViewById(R.id.font_download_title_bar)).setTitleColor(-1);
      ((TitleBar) this.findViewById(R.id.font_download_title_bar)).setBackgroundColor(-16777216);
      // Two cells per row.
      RecyclerView.LayoutManager lm = new GridLayoutManager(this, 2);
      ((RecyclerView) this.findViewById(R.id.font_download_recycler_view)).setLayoutManager(lm);
     ((RecyclerView) this.findViewById(R.id.font_download_recycler_view)).setAdapter(new RecyclerView.Adapter<FontViewHolder>() {
         @Override
         public FontDownloadActivity.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the layout_* attributes on the item layout's root element are
            // not applied.
            View view = FontDownloadActivity.this.getLayoutInflater().inflate(R.layout.font_download_item, (ViewGroup)null);
            // FontViewHolder is an inner class, so it is created through the activity instance.
            return FontDownloadActivity.this.new FontViewHolder(view);
         }
   
         @Override
         public int getItemCount() {
            return FontDownloadActivity.this.fontNames.size();
         }
   
         @Override
         public void onBindViewHolder(final FontDownloadActivity.FontViewHolder holder, final int position) {
            String fileName = (String)FontDownloadActivity.this.fontFileNames.get(position);
            final String fontName = fileName;
            // Image and file name come from the same index, e.g. position 1 gives songjianti and
            // R.drawable.songjianti.
            holder.getFontImageShow().setBackground(FontDownloadActivity.this.getResources().getDrawable(((Number)FontDownloadActivity.this.fontImages.get(position)).intValue()));
            // Null until a progress event has been stored for this position.
            Float progress = (Float)FontDownloadActivity.this.downloadProgress.get(position);
            // A stored positive value wins over the file check, e.g. after a status 3 event with
            // 0.4 the bar shows 0.4 and no click listener is set in this branch.
            if(progress != null && (double)(Float)progress > 0.0D) {
               holder.getDownloadBar().setProgress((float)progress);
            } else {
               // Without stored progress, the row's state depends on whether the font file is
               // already present.
               boolean exist = FontDownloader.fontExists(fontName);
            if(exist) {
                  // A present font shows as finished and takes no clicks.
                  holder.getDownloadBar().setEnabled(false);
                  holder.getDownloadBar().setFinish(true);
            } else {
                  holder.getDownloadBar().setEnabled(true);
                  holder.getDownloadBar().setFinish(false);
                  holder.getDownloadBar().setOnClickListener(new View.OnClickListener() {
                     @Override
                     public final void onClick(View it) {
                        // Taps while a download for this file is pending are ignored, so repeated
                        // taps do not start a second download.
                        if(FontDownloader.isFontPending((String)FontDownloadActivity.this.fontFileNames.get(position))) {
                           return;
                        }
      
                        String urlFormat = ApiConfig.DOWNLOAD_FONT;
                        // Fills the single format argument of ApiConfig.DOWNLOAD_FONT with the
                        // file name for this row.
                        String format = String.format(urlFormat, Arrays.copyOf(new Object[]{FontDownloadActivity.this.fontFileNames.get(position)}, 1));
                        // The position is passed along so that later FontDownloadEvents can name
                        // the row to refresh.
                        FontDownloader.downloadFontWithProgress(format, (String)FontDownloadActivity.this.fontFileNames.get(position), position);
                        // Shows progress 1 right away, before any progress event arrives.
                        holder.getDownloadBar().setProgress(1.0F);
                     }
                  });
               }
            }
   
         }
      });
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before initViews looks up its views.
      this.setContentView(R.layout.font_download_main);
      this.initViews();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Paired with onPageEnd in onPause under the same page name.
      StatService.onPageStart(this, "字体下载");
   }

   @Override
   protected void onPause() {
      super.onPause();
      StatService.onPageEnd(this, "字体下载");
   }

   /**
    * BACKGROUND delivery means this method is not on the main thread, so every view and map access
    * below is posted to the RecyclerView.
    */
   @Subscribe(
      threadMode = ThreadMode.BACKGROUND
   )
   public final void onFontFileDownloadComplete(FontDownloadEvent event) {
      // For status 1, the row at event.position is re-bound, so onBindViewHolder checks it again.
      if(event.status == 1) {
         final File file = event.file;
         final int position = event.position;
         ((RecyclerView) this.findViewById(R.id.font_download_recycler_view)).post(new Runnable() {
            @Override
            public final void run() {
               RecyclerView.Adapter adapter = ((RecyclerView) FontDownloadActivity.this.findViewById(R.id.font_download_recycler_view)).getAdapter();
               if(adapter != null) {
                  adapter.notifyItemChanged(position);
               }
            }
         });
         String message = "file download:" + file.getAbsolutePath();
      }

      // Status 3 carries a progress value for the row.
      if(event.status == 3) {
         final float progress = event.progress;
         final int position = event.position;
         ((RecyclerView)this.findViewById(R.id.font_download_recycler_view)).post(new Runnable() {
            @Override
            public final void run() {
               // Stored before notifyItemChanged so that the re-bind reads the new value.
               FontDownloadActivity.this.downloadProgress.put(position, progress);
               RecyclerView.Adapter adapter = ((RecyclerView)FontDownloadActivity.this.findViewById(R.id.font_download_recycler_view)).getAdapter();
               if(adapter != null) {
                  adapter.notifyItemChanged(position);
               }
   
            }
         });
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      // onStart runs again after every onStop, and EventBus throws if a subscriber is registered
      // twice, hence the check.
      if(!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Unregistering only here keeps events arriving while the activity is stopped but not
      // destroyed.
      EventBus.getDefault().unregister(this);
   }

   public final class FontViewHolder extends RecyclerView.ViewHolder {
      /**
       * Each delegate resolves its view by id inside the item view. The getters pass properties[0]
       * and properties[1], whose order must match these two fields.
       */
      private final ReadOnlyProperty downloadBarDelegate = ViewHolderBindingsKt.bindView(this, R.id.font_download_progress);
      private final ReadOnlyProperty fontImageShowDelegate = ViewHolderBindingsKt.bindView(this, R.id.font_image_show);

      public final FlikerProgressBar getDownloadBar() {
         return (FlikerProgressBar)this.downloadBarDelegate.getValue(this, properties[0]);
      }

      public final AppCompatImageView getFontImageShow() {
         return (AppCompatImageView)this.fontImageShowDelegate.getValue(this, properties[1]);
      }

      public FontViewHolder(View v) {
         super(v); 
      }
   } 
}
