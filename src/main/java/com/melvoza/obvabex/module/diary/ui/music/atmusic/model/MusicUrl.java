/*
 * Holds one playable entry: a file extension, a URL, an integer status and the begin and end of an
 * audition window, from which it derives a length.
 */
package com.melvoza.obvabex.module.diary.ui.music.atmusic.model;

public class MusicUrl {

    private String fileExtension;
    private int auditionBegin;
    private int auditionEnd;
    private String url;
    private int status;

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public int getAuditionBegin() {
        return auditionBegin;
    }

    public void setAuditionBegin(int auditionBegin) {
        this.auditionBegin = auditionBegin;
    }

    public int getAuditionEnd() {
        return auditionEnd;
    }

    public void setAuditionEnd(int auditionEnd) {
        this.auditionEnd = auditionEnd;
    }

    /**
     * The length is end minus begin. For example, begin 30 and end 90 give 60. Both fields default
     * to zero, so an unset window gives 0, and an end before the begin gives a negative value.
     */
    public int getSongDuration(){
        return auditionEnd - auditionBegin;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
