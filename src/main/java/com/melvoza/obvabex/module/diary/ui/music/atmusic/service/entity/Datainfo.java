/*
 * Carries a name, a version, a duration text and an audition window given by integer begin and end
 * bounds. It has plain accessors and does no checking.
 */
package com.melvoza.obvabex.module.diary.ui.music.atmusic.service.entity;

public class Datainfo {

    private String name;
    private String version;
    /**
     * The duration is kept as a string, apart from the integer audition bounds. It is not computed
     * from them, and nothing here keeps the two consistent.
     */
    private String duration;
    private int auditionBegin;
    private int auditionEnd;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getDuration() {
        return duration;
    }

    public int getAuditionBegin() {
        return auditionBegin;
    }

    public int getAuditionEnd() {
        return auditionEnd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setAuditionBegin(int auditionBegin) {
        this.auditionBegin = auditionBegin;
    }

    public void setAuditionEnd(int auditionEnd) {
        this.auditionEnd = auditionEnd;
    }
}
