/*
 * Holds one member's quota figures as Gson-named fields: sizes for images, original images, video,
 * music, files, content export, mibeTix data and its export, and OCR, plus two limit flags. Every
 * field starts at zero or false, so a report that no setter has touched shows nothing used and no
 * limits. The class declares only setters, so the values leave the object through Gson's
 * field-based serialization or Java serialization.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so Java serialization uses the default value
 * computed from the class shape.
 */
public class MemberQuotaReport implements Serializable {
    /**
     * The int sizes are stored exactly as the caller passes them; nothing here converts units or
     * checks ranges.
     */
    @SerializedName("imageSize")
    private int imageSize = 0;

    @SerializedName("originalImageSize")
    private int originalImageSize = 0;

    @SerializedName("videoSize")
    private int videoSize = 0;

    @SerializedName("musicSize")
    private int musicSize = 0;

    @SerializedName("fileSize")
    private int fileSize = 0;

    @SerializedName("contentExportSize")
    private int contentExportSize = 0;

    @SerializedName("mibeTixSize")
    private int mibeTixSize = 0;

    @SerializedName("mibeTixExportSize")
    private int mibeTixExportSize = 0;

    @SerializedName("ocrSize")
    private int ocrSize = 0;

    /**
     * The two flags default to false, so a report left unset reads as not limited.
     */
    @SerializedName("wordLimited")
    private boolean wordLimited = false;

    @SerializedName("mibeTixReportLimited")
    private boolean mibeTixReportLimited = false;

    public void setContentExportSize(int contentExportSize) {
        this.contentExportSize = contentExportSize;
    }

    public void setMibeTixExportSize(int mibeTixExportSize) {
        this.mibeTixExportSize = mibeTixExportSize;
    }

    public void setMibeTixReportLimited(boolean mibeTixReportLimited) {
        this.mibeTixReportLimited = mibeTixReportLimited;
    }

    public void setMibeTixSize(int mibeTixSize) {
        this.mibeTixSize = mibeTixSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setMusicSize(int musicSize) {
        this.musicSize = musicSize;
    }

    public void setOcrSize(int ocrSize) {
        this.ocrSize = ocrSize;
    }

    public void setOriginalImageSize(int originalImageSize) {
        this.originalImageSize = originalImageSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public void setWordLimited(boolean wordLimited) {
        this.wordLimited = wordLimited;
    }
}
