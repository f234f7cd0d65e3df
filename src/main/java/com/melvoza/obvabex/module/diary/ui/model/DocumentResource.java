/*
 * Holds a picked document's metadata and converts it into a note attachment. toNotesAttachment
 * copies the file at localPath into the resource directory under a freshly generated name that
 * keeps the extension of path. It then records that name, the original path as the attachment
 * name, and the size and modified time.
 */
package com.melvoza.obvabex.module.diary.ui.model;

import app.util.DateUtils3;

import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.google.gson.annotations.SerializedName;

import fileio.FileHelper;

import java.io.File;
import java.io.IOException;

public class DocumentResource {

    private long modifiedTime;

    private String localPath;

    private int category;


    private int status;


    private long size;

    public String path;

    private boolean selected;

    /**
     * Gson reads and writes this field under the JSON key "type".
     */
    @SerializedName("type")
    private int type;

    private boolean deleted;


    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getPath() {
        return path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getCategory() {
        return category;
    }

    public int getStatus() {
        return status;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The copy runs before any attachment field is set, so a failed copy throws IOException and no
     * attachment is returned. The server path is the dated files prefix followed by the generated
     * name.
     */
    public Notes_Attachment toNotesAttachment() throws IOException {
        Notes_Attachment attachment = new Notes_Attachment();
        String ext = FileUtils.getFileExtension(path);
        // The dot is added here, so the generated name ends in "." plus whatever getFileExtension
        // returned.
        String stdFileName = FileUtils.generateFileName("." + ext);
        FileHelper.copyFile(localPath,
                FileUtils.getResourceDir() + File.separator + stdFileName);
        attachment.setAttachmentPath(stdFileName);
        attachment.setAttachmentName(path);
        attachment.setServerPath(FileUtils.getFilesDatePath() + attachment.getAttachmentPath());
        attachment.setInsertTime(DateUtils3.getCurrentMillis());
        attachment.setAttachmentLength(size);
        attachment.setModifyTime(modifiedTime);
        attachment.setAttachmentFormat(ext);
        return attachment;
    }
}
