/*
 * Wraps a single diary item (text, image, video or voice) under its own JSON key, so mixed content
 * can be kept as one list of nodes. setMedia places an item in its slot, and compareTo orders
 * nodes by insert time, ascending.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 保存日记文本/视频/音频的统一节点（用于json格式化）
 */
public class DiaryNode implements Comparable<DiaryNode>, Serializable {

    @SerializedName("text")
    private Diary_Content mDiary_content;

    @SerializedName("image")
    private Diary_Image mDiary_image;

    @SerializedName("video")
    private Diary_Video mDiary_video;

    @SerializedName("voice")
    private Diary_Voice mDiary_voice;

    /**
     * A zero insert time counts as unset and falls through: text at 0 with a voice at 500 gives
     * 500. A node with no non-zero time returns 0 and sorts first.
     */
    private long getSortTime() {
        //按照优先级的顺序返回,即文本的时间优先与音频时间优先于图片时间
        if (mDiary_content != null && mDiary_content.getInsertTime() != 0L) {
            return mDiary_content.getInsertTime();
        } else if (mDiary_voice != null && mDiary_voice.getInsertTime() != 0L) {
            return mDiary_voice.getInsertTime();
        } else if (mDiary_image != null && mDiary_image.getInsertTime() != 0L) {
            return mDiary_image.getInsertTime();
        } else if (mDiary_video != null && mDiary_video.getInsertTime() != 0L) {
            return mDiary_video.getInsertTime();
        } else {
            return 0L;
        }
    }

    @Override
    public int compareTo(DiaryNode diaryNode) {
        long thisTime = getSortTime();
        long otherTime = diaryNode.getSortTime();
        if (thisTime > otherTime) {
            return 1;
        } else if (thisTime < otherTime) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "InsertTime:" + getSortTime() + ",";
    }

    /**
     * Text goes only into its own slot. Any other value resets the image slot, then the voice slot
     * unless it is an image, then the video slot unless it is voice. So a video set after a voice
     * leaves only the video, text set earlier is kept, and null or an unknown type clears all
     * three media slots.
     */
    public void setMedia(Object data) {
        if (data instanceof Diary_Content) {
            this.mDiary_content = (Diary_Content) data;
        } else {
            this.mDiary_image = (data instanceof Diary_Image) ? (Diary_Image) data : null;
            if (this.mDiary_image == null) {
                this.mDiary_voice = (data instanceof Diary_Voice) ? (Diary_Voice) data : null;
                if (this.mDiary_voice == null) {
                    this.mDiary_video = (data instanceof Diary_Video) ? (Diary_Video) data : null;
                }
            }
        }
    }

}
