/*
 * Shows a row of font previews in a RecyclerView, with paid fonts marked by a VIP badge when the
 * quota limits fonts. Names, VIP flags and font file names are parallel 20-entry tables indexed by
 * adapter position. The preview images come from the caller, and their count sets how many items
 * there are. A tap either shows the quota dialog, starts the font download, or reports the font to
 * the listener and, in mode 2, saves it for the user.
 */
package app.richedit;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.PromptQuotaDialog;

import app.adapter.listener.ItemChildClickListener;
import app.font.FontDownloadLauncher;
import app.prefs.PrefsHelper;
import app.display.DisplayUtils;
import font.FontDownloader;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder>
{
	private int selectedPosition=-1;	

	private String []fontNames = {"默认","中雅宋","隶书","宋体","行楷","静蕾","水云","鲁迅体","硬笔","喵呜","大楷","特隶","真素体","进步体","美好体","方圆体","龙珠体","糊涂体","快乐体","文艺体"};

	/**
	 * Their length sets getItemCount, so it must not exceed the 20 entries of the tables indexed
	 * by the same position.
	 */
	private int[] fontImages;	
	private Activity activity;
	ItemChildClickListener fontClickListener ;
	/**
	 * When true, the font at that index is blocked while the quota limits fonts. For example,
	 * index 4 is true and index 10 is false.
	 */
	private Boolean[] vipFlags = {false,false,false,false,true,true,
			true,true,true,true,false,true,
			true,true,true,true,
			false,false,true,true};

	/**
	 * The files that FontDownloader checks for. Indexes 0, 1 and 5 are never checked because those
	 * fonts are selected directly.
	 */
	private String[] fontFiles = {"flfbls","zhongyasong","lishu","songjianti",
			"hangkai","jinglei","jianti","luxun",
			"yingbi","miaowu","dakai","aizhaozitedi",
			"zhensuti","jinbuti","meihaoti","fangyuanti",
			"longzhuti","pfpingfanhututi","kuaileti","wenyiti"};


	private int mode = 0;
	public FontAdapter(Activity activity,int []imgIds,int mode){
		super();
		this.activity = activity;
		fontImages = imgIds;
		this.mode = mode;
	}

	public void setFontClickListener(ItemChildClickListener fontClickListener) {
		this.fontClickListener = fontClickListener;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}
    private void notifyFontSelected(int position, View v,Context context){
		if (fontClickListener != null) {
			if(mode == 2) {
				// Mode 2 stores the font name under a per-user key before the listener is told.
				PrefsHelper.putStringLegacy(context, "diary_ql-font"+ App.getInstance().getUserId(), fontNames[position]);
			}
			fontClickListener.onItemChildClick(v, fontImages[position],fontNames[position], position);
		}
	}
	private void handleItemClick(int position, FontViewHolder fontViewHolder, View v){
		// A limited quota combined with a VIP font shows the upgrade dialog, and no selection is
		// made.
		if (App.getInstance().getQuota().isFontLimited() && vipFlags[position]){
			PromptQuotaDialog.create(activity,false, App.getInstance().getQuota().isMemberCanUp()).show();
		}else {
			// For other positions a missing file starts the download instead of a selection. For
			// example, position 4 with no limit and no file opens the downloader and notifies no
			// one.
			if (position == 0 || position == 5 || position == 1){
				notifyFontSelected(position,v,fontViewHolder.itemView.getContext());
			}
			else if (!FontDownloader.fontExists(fontFiles[position])){
				FontDownloadLauncher.launch(fontViewHolder.itemView.getContext());
			}
			else{
				notifyFontSelected(position,v,fontViewHolder.itemView.getContext());
			}
		}
	}
	@Override
	public void onBindViewHolder(FontViewHolder fontViewHolder , final int position) {
		if (App.getInstance().getQuota().isFontLimited()){
			fontViewHolder.vipBadge.setVisibility(vipFlags[position] ? View.VISIBLE : View.GONE);
		}else {
			fontViewHolder.vipBadge.setVisibility(View.GONE);
		}
		fontViewHolder. fontImage.setImageResource(fontImages[position]); 
		if (selectedPosition == position) {
			fontViewHolder. fontImage.setSelected(true);
		} else {
			fontViewHolder.fontImage.setSelected(false);
		}
		// The listener is attached again on each bind so that it captures the position currently
		// bound to this holder.
		fontViewHolder.itemView.setOnClickListener(v -> {
            handleItemClick(position,fontViewHolder,v);
        }
		);

	}

	@Override
	public FontViewHolder onCreateViewHolder( ViewGroup viewGroup , int viewType ) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rich_font_item, viewGroup, false);
		int size_w = DisplayUtils.dp2px(viewGroup.getContext(), 50.0F);
		int size_h = DisplayUtils.dp2px(viewGroup.getContext(),25.0F);
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(size_w,size_h);
		view.setLayoutParams(layoutParams);
		return new FontViewHolder(view);
	}
	@Override
	public int getItemCount() {
		// With no image array, the list has zero items.
		return fontImages==null ? 0: fontImages.length; 
	}

	public class FontViewHolder extends RecyclerView.ViewHolder {
		private  final ImageView fontImage;
		private  final ImageView vipBadge;
		public FontViewHolder(View itemView) {
			super(itemView);

			fontImage = (ImageView) itemView.findViewById(R.id.func_image);
			vipBadge = (ImageView) itemView.findViewById(R.id.iv_vip_font);	
		}
	} 



}
