/*
 * Holds a member's level and per-category limits as delivered in JSON, and answers whether given
 * usage counts exceed them. Each resource category has a Limited flag, a MaxNum and a QuotaNum.
 * The getEffective methods choose between the latter two for free VIP users, and the quota checks
 * compare caller-supplied counts against the QuotaNum fields. Many methods are aliases that return
 * another getter's value, so a change to one field reaches every alias. Instances come from Gson
 * or from the long constructor.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuotaAndTask implements Serializable {


	@SerializedName("MemberGroupId")
	private int MemberGroupId;
	@SerializedName("MemberGroupName")
	private String MemberGroupName = "普通会员"; // 普通会员、普通会员或者超级会员
	@SerializedName("MemberDuetime")
	private String MemberDuetime; // 到期时间
	@SerializedName("MemberDueTips")
	private String MemberDueTips;//会员到期提示，可选

	@SerializedName("MemberCanUp")
	private boolean MemberCanUp = false;

	//会员是否过期 true 是
	@SerializedName("MemberExpired")
	private boolean MemberExpired = false;

	@SerializedName("AdOff")
	private boolean AdOff = false;

	@SerializedName("MemberUrl")
	private String MemberUrl;

	/**
	 * Switches the getEffective methods from the plain MaxNum to the larger of MaxNum and
	 * QuotaNum.
	 */
	@SerializedName("FreeVip")
	private boolean FreeVip; // 限免Vip
	@SerializedName("Daily")
	private boolean Daily; // 额度按天（否则按月）计

	/**
	 * Every Limited flag starts true, so a category counts as capped unless the JSON sends false.
	 * Gson keeps these initial values for missing keys because it builds the object through the
	 * no-argument constructor.
	 */
	@SerializedName("ImageSizeLimited")
	private boolean ImageSizeLimited = true;

	@SerializedName("ImageMaxNum")
	private int ImageMaxNum;
	@SerializedName("Image_QuotaNum")
	private int ImageQuotaNum;


	@SerializedName("OriginalSizeLimited")
	private boolean OriginalSizeLimited= true;
	@SerializedName("OriginalImageMaxNum")
	private int OriginalImageMaxNum;
	@SerializedName("OriginalImage_QuotaNum")
	private int OriginalImageQuotaNum;
	@SerializedName("VideoSizeLimited")
	private boolean VideoSizeLimited= true;

	@SerializedName("VideoMaxNum")
	private int VideoMaxNum;
	/**
	 * Separate from the counts. It is only read back through getVideoFileSize and its alias
	 * getVideoSizeLimit, and no quota check uses it.
	 */
	@SerializedName("VideoFileSize")
	private int VideoFileSize;
	@SerializedName("Video_QuotaNum")
	private int VideoQuotaNum;
	@SerializedName("MusicSizeLimited")
	private boolean MusicSizeLimited= true;

	@SerializedName("MusicMaxNum")
	private int MusicMaxNum;
	@SerializedName("Music_QuotaNum")
	private int MusicQuotaNum;
	@SerializedName("FileSizeLimited")
	private boolean FileSizeLimited= true;

	@SerializedName("FileMaxNum")
	private int FileMaxNum;
	@SerializedName("File_QuotaNum")
	private int FileQuotaNum;

	@SerializedName("ContentExportLimited")
	private boolean ContentExportLimited= true;
	@SerializedName("ContentExportMaxNum")
	private int ContentExportMaxNum;
	@SerializedName("ContentExportQuotaNum")
	private int ContentExportQuotaNum;

	@SerializedName("MibeTixLimited")
	private boolean MibeTixLimited= true;
	@SerializedName("MibeTixMaxNum")
	private int MibeTixMaxNum;
	@SerializedName("MibeTixQuotaNum")
	private int MibeTixQuotaNum;

	//快账报表权限
	@SerializedName("MibeTixReportLimited")
	private boolean MibeTixReportLimited= true;
	@SerializedName("MibeTixExportLimited")
	private boolean MibeTixExportLimited= true;

	@SerializedName("MibeTixExportMaxNum")
	private int MibeTixExportMaxNum;
	@SerializedName("MibeTixExportQuotaNum")
	private int MibeTixExportQuotaNum;

	@SerializedName("OcrLimited")
	private boolean OcrLimited= true;
	@SerializedName("OcrMaxNum")
	private int OcrMaxNum;
	@SerializedName("OcrQuotaNum")
	private int OcrQuotaNum;

	/**
	 * Word has no QuotaNum field, so isQuotaExceeded compares the word count against WordMaxNum
	 * instead.
	 */
	@SerializedName("WordLimited")
	private boolean WordLimited=true;
	@SerializedName("WordMaxNum")
	private int WordMaxNum;

	//会员的字体权限
	@SerializedName("FontLimited")
	private boolean FontLimited=true;

	/**
	 * Leaves every field at its initializer: the group name 普通会员, all Limited flags true, the
	 * other booleans false and all counts 0.
	 */
	public QuotaAndTask() {
	}

	/* 如果是限免vip，返回限免数量和上限数量中较大的一个，否则返回上限数量
	* */
	public int getEffectiveOriginalImageMaxNum(){
		// Example: with FreeVip, OriginalImageQuotaNum 50 and OriginalImageMaxNum 20 give 50. With
		// FreeVip false the result is 20 whatever the quota. On a tie, the MaxNum branch returns
		// the same value.
		if(this.isFreeVip()){
			if (OriginalImageQuotaNum>OriginalImageMaxNum){
				return OriginalImageQuotaNum;
			}else{
				return OriginalImageMaxNum;
			}
		}
		return OriginalImageMaxNum;
	}

	/**
	 * getMaxOriginalCount and getOriginalPictureQuota both forward here, so they follow the free
	 * VIP rule too.
	 */
	public int getMaxOriginalCount() {
	    return getEffectiveOriginalImageMaxNum();
	}

	public int getOriginalPictureQuota() {
	    return getEffectiveOriginalImageMaxNum();
	}
	public int getOriginalImageQuotaNum() {
		return OriginalImageQuotaNum;
	}

	/**
	 * Alias that returns OriginalImageQuotaNum under a used-count name.
	 */
	public int getOriginalPictureUsed() {
	    return getOriginalImageQuotaNum();
	}
	public int getVideoFileSize() {
		return VideoFileSize;
	}

	public int getVideoSizeLimit() {
	    return getVideoFileSize();
	}
	/* 如果是限免vip，返回限免数量和上限数量中较大的一个，否则返回上限数量
	* */
	public int getEffectiveVideoMaxNum(){
		// Same rule for video: with FreeVip, VideoQuotaNum 5 and VideoMaxNum 3 give 5; otherwise
		// the result is VideoMaxNum.
		if (this.isFreeVip()){
			if (VideoQuotaNum>VideoMaxNum){
				return VideoQuotaNum;
			}else {
				return VideoMaxNum;
			}
		}
		return VideoMaxNum;
	}

	public int getMaxVideoCount() {
	    return getEffectiveVideoMaxNum();
	}

	public int getVideoQuota() {
	    return getEffectiveVideoMaxNum();
	}
	
	public int getVideoQuotaNum() {
		return VideoQuotaNum;
	}

	public int getVideoUsed() {
	    return getVideoQuotaNum();
	}
	public int getWordMaxNum() {
		return WordMaxNum;
	}
	public boolean isContentExportLimited() {
		return ContentExportLimited;
	}
	public boolean isMibeTixExportLimited() {
		return MibeTixExportLimited;
	}

	public boolean isQuickAccountExportLimited() {
	    return isMibeTixExportLimited();
	}
	public boolean isMibeTixLimited() {
		return MibeTixLimited;
	}

	public boolean isAccountLimited() {
	    return isMibeTixLimited();
	}
	public boolean isMibeTixReportLimited() {
		return MibeTixReportLimited;
	}
	public boolean isFileSizeLimited() {
		return FileSizeLimited;
	}

	public boolean isDocumentLimited() {
	    return isFileSizeLimited();
	}
	public boolean isFontLimited() {
		return FontLimited;
	}
	public boolean isFreeVip() {
		return FreeVip;
	}
	public boolean isImageSizeLimited() {
		return ImageSizeLimited;
	}

	public boolean isImageLimited() {
	    return isImageSizeLimited();
	}

	public boolean isPictureLimited() {
	    return isImageSizeLimited();
	}
	public boolean isMemberCanUp() {
		return MemberCanUp;
	}

	public boolean isAdOff() {
		return AdOff;
	}

	/**
	 * isVipUser, isRecommendEnabled and isUpgradeVisible all return MemberCanUp, so the three can
	 * never differ.
	 */
	public boolean isVipUser() {
	    return isMemberCanUp();
	}

	public boolean isRecommendEnabled() {
	    return isMemberCanUp();
	}

	public boolean isUpgradeVisible() {
	    return isMemberCanUp();
	}
	public boolean isMusicSizeLimited() {
		return MusicSizeLimited;
	}

	public boolean isDiaryMusicLimited() {
	    return isMusicSizeLimited();
	}
	public boolean isOcrLimited() {
		return OcrLimited;
	}
	public boolean isOriginalSizeLimited() {
		return OriginalSizeLimited;
	}

	public boolean isOriginalLimited() {
	    return isOriginalSizeLimited();
	}

	public boolean isOriginalImageLimited() {
	    return isOriginalSizeLimited();
	}

	public boolean isOriginalPictureLimited() {
	    return isOriginalSizeLimited();
	}
	public boolean isVideoSizeLimited() {
		return VideoSizeLimited;
	}

	public boolean isVideoLimited() {
	    return isVideoSizeLimited();
	}
	public boolean isWordLimited() {
		return WordLimited;
	}

	public boolean isNoteTextLimited() {
	    return isWordLimited();
	}
	/**
	 * 判断该资源是否超出了使用配额<br>
	 * @param imageSpace 图片的使用量
	 * @param originalImageSpace 原图的使用量
	 * @param videoSpace 视频的使用量
	 * @param musicSpace 音频的使用量
	 * @param fileSpace 其他文件的使用量
	 * @param mibeTixSpace 快账的使用量
	 * @param mibeTixExportSpace 快账导出的使用量
	 * @param ContentExportSpace 内容导出的使用量
	 * @param ocrSpace 文字识别的使用量
	 * @param WordSpace 记录word导出的数量
	 * @return isLimited true代表超限不能上传或导出，false代表可以上传或导出
	 */
	public boolean isQuotaExceeded(int imageSpace, int originalImageSpace, int videoSpace, int musicSpace, int fileSpace,
									int mibeTixSpace, int mibeTixExportSpace,
									int ContentExportSpace, int ocrSpace, int WordSpace){

		// Returns true as soon as one capped category has a count strictly above its QuotaNum. A
		// category whose flag is false is ignored whatever the count. Equal counts pass: with
		// ImageQuotaNum 10, imageSpace 10 gives false and 11 gives true. MibeTixReportLimited and
		// FontLimited take no part in this check.
		boolean isLimited = (isImageSizeLimited() && imageSpace > this.ImageQuotaNum)
				|| (isOriginalSizeLimited() && originalImageSpace > this.OriginalImageQuotaNum)
				|| (isVideoSizeLimited() && videoSpace > this.VideoQuotaNum)
				|| (isMusicSizeLimited() && musicSpace > this.MusicQuotaNum)
				|| (isFileSizeLimited() && fileSpace > this.FileQuotaNum)
				|| (isMibeTixLimited() && mibeTixSpace > this.MibeTixQuotaNum)
				|| (isMibeTixExportLimited() && mibeTixExportSpace > this.MibeTixExportQuotaNum)
				|| (isContentExportLimited() && ContentExportSpace > this.ContentExportQuotaNum)
				|| (isOcrLimited() && ocrSpace > this.OcrQuotaNum)
				|| (isWordLimited() && WordSpace > this.WordMaxNum);

		return isLimited;
	}
	/** The member's picture quota can take no more picture (a custom background is one). */
	public boolean isQuotaExhausted() {
		// Passes one picture and zero for everything else. So it is true when images are capped
		// and ImageQuotaNum is 0 or less, or when another capped category among the six has a
		// negative QuotaNum, because 0 > x holds only for negative x.
		return isQuotaExceededBase(1, 0, 0, 0, 0, 0);
	}
	public void setMibeTixReportLimited(boolean mibeTixReportLimited) {
		MibeTixReportLimited = mibeTixReportLimited;

	}
	public void setFontLimited(boolean fontLimited) {
		FontLimited = fontLimited;
	}
	public void setWordLimited(boolean wordLimited) {
		WordLimited = wordLimited;
	}

	/**
	 *
	 * @param imageSpace 图片的使用量
	 * @param originalImageSpace 原图的使用量
	 * @param videoSpace 视频的使用量
	 * @param musicSpace 音频的使用量
	 * @param fileSpace 其他文件的使用量
	 * @param ocrSpace 文字识别的使用量
	 * @return isLimited true代表超限不能上传或导出，false代表可以上传或导出
	 */
	public boolean isQuotaExceededBase(int imageSpace, int originalImageSpace, int videoSpace, int musicSpace, int fileSpace,
									   int ocrSpace){

		// Same comparison as isQuotaExceeded, but only for the six media and OCR categories;
		// MibeTix, MibeTix export, content export and word are left out. Counts equal to the quota
		// still pass.
		boolean isLimited = (isImageSizeLimited() && imageSpace > this.ImageQuotaNum)
				|| (isOriginalSizeLimited() && originalImageSpace > this.OriginalImageQuotaNum)
				|| (isVideoSizeLimited() && videoSpace > this.VideoQuotaNum)
				|| (isMusicSizeLimited() && musicSpace > this.MusicQuotaNum)
				|| (isFileSizeLimited() && fileSpace > this.FileQuotaNum)
				|| (isOcrLimited() && ocrSpace > this.OcrQuotaNum);
		return isLimited;
	}

	public int getContentExportMaxNum() {
		return ContentExportMaxNum;
	}

	/**
	 * Unlike the original image, video and file quotas, this and the other plain quota aliases
	 * (images, music, OCR, MibeTix and MibeTix export) return the MaxNum field without the free
	 * VIP rule.
	 */
	public int getContentExportQuota() {
	    return getContentExportMaxNum();
	}
	public int getContentExportQuotaNum() {
		return ContentExportQuotaNum;
	}

	public int getContentExportUsed() {
	    return getContentExportQuotaNum();
	}
	public int getMibeTixExportMaxNum() {
		return MibeTixExportMaxNum;
	}

	public int getQuickAccountExportQuota() {
	    return getMibeTixExportMaxNum();
	}
	public int getMibeTixExportQuotaNum() {
		return MibeTixExportQuotaNum;
	}

	public int getQuickAccountExportUsed() {
	    return getMibeTixExportQuotaNum();
	}
	public int getMibeTixMaxNum() {
		return MibeTixMaxNum;
	}

	public int getAccountQuota() {
	    return getMibeTixMaxNum();
	}
	public int getMibeTixQuotaNum() {
		return MibeTixQuotaNum;
	}

	public int getAccountUsed() {
	    return getMibeTixQuotaNum();
	}
	/* 如果是限免vip，返回限免数量和上限数量中较大的一个，否则返回上限数量
	* */
	public int getEffectiveFileMaxNum(){

		// Example: with FreeVip, FileQuotaNum 100 and FileMaxNum 30 give 100; without FreeVip the
		// result is 30.
		if (this.isFreeVip()){
			if(FileQuotaNum>FileMaxNum){
				return this.FileQuotaNum;
			}else{
				return this.FileMaxNum;
			}
		}
		return this.FileMaxNum;
	}

	public int getDocumentQuota() {
	    return getEffectiveFileMaxNum();
	}

	public int getFileQuotaNum() {
		return FileQuotaNum;
	}

	public int getDocumentUsed() {
	    return getFileQuotaNum();
	}
	public int getImageMaxNum() {
		return ImageMaxNum;
	}

	public int getMaxImageCount() {
	    return getImageMaxNum();
	}

	public int getPictureQuota() {
	    return getImageMaxNum();
	}
	public int getImageQuotaNum() {
		return ImageQuotaNum;
	}

	public int getPictureUsed() {
	    return getImageQuotaNum();
	}
	public String getMemberDueTips() {
		return MemberDueTips;
	}

	/**
	 * Returns the fixed text 已失效 only when MemberExpired is true, and an empty string otherwise,
	 * never null.
	 */
	public String getMemberExpiredText() {
		if(MemberExpired)
			return "已失效";
		else
		return "";
	}

	public int getMemberGroupId() {
		return MemberGroupId;
	}

	public int getMemberLevel() {
	    return getMemberGroupId();
	}
	public String getMemberGroupName() {
		return MemberGroupName;
	}
	/**
	 * Reads the field directly rather than through getMemberGroupName, with the same result. It
	 * can be null if the long constructor was given null.
	 */
	public String getLevelName() {
		return MemberGroupName;
	}
	public boolean isDaily() {
		return Daily;
	}

	/** The span the quota counts cover: 今天 for a daily quota, else 本月. */
	public String getPeriodLabel() {
		return Daily ? "今天" : "本月";
	}

	public boolean isDailyQuota() {
	    return isDaily();
	}
	public String getMemberUrl() {
		return MemberUrl;
	}

	public String getUpgradeVipUrl() {
	    return getMemberUrl();
	}

	public String getUpgradeUrl() {
	    return getMemberUrl();
	}
	public int getMusicMaxNum() {
		return MusicMaxNum;
	}

	public int getDiaryMusicQuota() {
	    return getMusicMaxNum();
	}
	public int getMusicQuotaNum() {
		return MusicQuotaNum;
	}

	public int getDiaryMusicUsed() {
	    return getMusicQuotaNum();
	}
	
	public int getOcrMaxNum() {
		return OcrMaxNum;
	}

	public int getOcrQuota() {
	    return getOcrMaxNum();
	}
	public int getOcrQuotaNum() {
		return OcrQuotaNum;
	}

	public int getOcrUsed() {
	    return getOcrQuotaNum();
	}

	/**
	 * Sets the member identity and every count. It does not set the Limited flags, Daily,
	 * MemberExpired, MemberCanUp, AdOff, MemberUrl, MemberDueTips or MemberDuetime, which keep
	 * their initial values. memberGroupName replaces the 普通会员 default even when it is null.
	 */
	public QuotaAndTask(boolean freeVip, int memberGroupId, String memberGroupName, int imageMaxNum,
						int imageQuotaNum, int originalImageMaxNum, int originalImageQuotaNum, int videoMaxNum,
						int videoFileSize, int videoQuotaNum, int musicMaxNum, int musicQuotaNum, int fileMaxNum,
						int fileQuotaNum, int contentExportMaxNum, int contentExportQuotaNum, int mibeTixMaxNum,
						int mibeTixQuotaNum, int mibeTixExportMaxNum, int mibeTixExportQuotaNum, int ocrMaxNum, int ocrQuotaNum, int wordMaxNum) {
		super();

		FreeVip = freeVip;
		MemberGroupId = memberGroupId;
		MemberGroupName = memberGroupName;
		ImageMaxNum = imageMaxNum;
		ImageQuotaNum = imageQuotaNum;
		OriginalImageMaxNum = originalImageMaxNum;
		OriginalImageQuotaNum = originalImageQuotaNum;
		VideoMaxNum = videoMaxNum;
		VideoFileSize = videoFileSize;
		VideoQuotaNum = videoQuotaNum;
		MusicMaxNum = musicMaxNum;
		MusicQuotaNum = musicQuotaNum;
		FileMaxNum = fileMaxNum;
		FileQuotaNum = fileQuotaNum;
		ContentExportMaxNum = contentExportMaxNum;
		ContentExportQuotaNum =contentExportQuotaNum;
		MibeTixMaxNum =mibeTixMaxNum;
		MibeTixQuotaNum =mibeTixQuotaNum;
		MibeTixExportMaxNum =mibeTixExportMaxNum;
		MibeTixExportQuotaNum =mibeTixExportQuotaNum;
		OcrMaxNum = ocrMaxNum;
		OcrQuotaNum = ocrQuotaNum;
		WordMaxNum = wordMaxNum;
	}

}
