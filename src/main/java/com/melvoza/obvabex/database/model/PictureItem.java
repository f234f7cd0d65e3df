/*
 * Holds one media record that PictureItemTable stores, and copies its fields into Diary_Image,
 * Diary_Video, Notes_Attachment, Notes_Image, Notes_Video or Resource objects. The kind of item
 * comes from the type code and the file fields together. isPhoto and isVideo test videoPreview and
 * an .mp4 file name, while isDocument, isText and isLink test type alone, and toResource builds on
 * the first two. Every converter stamps the current clock as the insert time rather than copying
 * dateTime. fileName must be set before isPhoto, isVideo or toResource runs.
 */
package com.melvoza.obvabex.database.model;

import android.text.TextUtils;

import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class PictureItem extends BaseModel {

    /**
     * Row key that SQLite assigns on insert and PictureItemTable.updateAutoIncrement writes back;
     * 0 means the item has not been saved, so exists() returns false without a query.
     */
    int id;
    /**
     * toNotesImage passes this code on as the image type.
     */
    int group;
    String fileName;
    String serverFileName;
    String videoPreview;
    String serverVideoPreview;
    /**
     * Read only by toNotesImage, which uses it as the image key.
     */
    String localFile;
    String systemPictureFile;
    int width;
    int height;
    long length;
    double longitude;
    double latitude;
    long dateTime;
    String address;
    /**
     * Category code that getTypeLabel labels for 1 to 9; in the diary and note converters only
     * code 1 keeps the address.
     */
    int type;
    String text;
    /**
     * Not a column: PictureItemTable neither binds nor loads it, so an item read from the database
     * starts with false.
     */
    public boolean selected;

    /**
     * PictureItemTable.newInstance calls this before loadFromCursor fills the fields.
     */
    public PictureItem() {
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setServerFileName(String serverFileName) {
        this.serverFileName = serverFileName;
    }

    public void setServerVideoPreview(String serverVideoPreview) {
        this.serverVideoPreview = serverVideoPreview;
    }

    public void setSystemPictureFile(String systemPictureFile) {
        this.systemPictureFile = systemPictureFile;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoPreview(String videoPreview) {
        this.videoPreview = videoPreview;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * For any type other than 1 the address becomes an empty string, so type 3 with address "X"
     * gives ""; width, height and length pass through unchanged.
     */
    public Diary_Image toDiaryImage() {
        Diary_Image diary_image = new Diary_Image();
        diary_image.setImagePath(fileName);
        diary_image.setServerPath(serverFileName);
        diary_image.setImageWidth(width);
        diary_image.setImageHeight(height);
        diary_image.setInsertTime(System.currentTimeMillis());
        diary_image.setLongitude(longitude);
        diary_image.setLatitude(latitude);
        diary_image.setAddress(type == 1 ? address : "");
        diary_image.setImageLength(length);
        return diary_image;
    }

    /**
     * Same address rule as toDiaryImage, and it also carries both the local and the server preview
     * paths.
     */
    public Diary_Video toDiaryVideo() {
        Diary_Video diary_video = new Diary_Video();
        diary_video.setClientFilename(fileName);
        diary_video.setServerFileName(serverFileName);
        diary_video.setClientPreview(videoPreview);
        diary_video.setServerPreview(serverVideoPreview);
        diary_video.setWidth(width);
        diary_video.setHeight(height);
        diary_video.setInsertTime(System.currentTimeMillis());
        diary_video.setLongitude(longitude);
        diary_video.setLatitude(latitude);
        diary_video.setAddress(type == 1 ? address : "");
        diary_video.setVideoLength(length);
        return diary_video;
    }

    /**
     * Uses systemPictureFile as the name and fileName as the path, and FileUtils derives the
     * format from fileName's extension; width, height, location and address are not copied.
     */
    public Notes_Attachment toNotesAttachment() {
        Notes_Attachment notes_attachment = new Notes_Attachment();
        notes_attachment.setAttachmentName(systemPictureFile);
        notes_attachment.setAttachmentPath(fileName);
        notes_attachment.setServerPath(serverFileName);
        notes_attachment.setAttachmentFormat(FileUtils.getFileExtension(fileName));
        notes_attachment.setAttachmentLength(length);
        notes_attachment.setInsertTime(System.currentTimeMillis());
        return notes_attachment;
    }

    /**
     * Adds to the diary fields localFile as the image key, group as the image type, type as the
     * group type and id as the temporary story id.
     */
    public Notes_Image toNotesImage() {
        Notes_Image notes_image = new Notes_Image();
        notes_image.setImagePath(fileName);
        notes_image.setServerPath(serverFileName);
        notes_image.setImageWidth(width);
        notes_image.setImageHeight(height);
        notes_image.setInsertTime(System.currentTimeMillis());
        notes_image.setLongitude(longitude);
        notes_image.setLatitude(latitude);
        notes_image.setImageKey(localFile);
        notes_image.setImageType(group);
        notes_image.setGroupType(type);
        notes_image.setAddress(type == 1 ? address : "");
        notes_image.setImageLength(length);
        notes_image.setTempStoryId(id);
        return notes_image;
    }

    /**
     * Like toDiaryVideo, but also records id as the temporary story id.
     */
    public Notes_Video toNotesVideo() {
        Notes_Video notes_video = new Notes_Video();
        notes_video.setClientFilename(fileName);
        notes_video.setServerFileName(serverFileName);
        notes_video.setClientPreview(videoPreview);
        notes_video.setServerPreview(serverVideoPreview);
        notes_video.setWidth(width);
        notes_video.setHeight(height);
        notes_video.setInsertTime(System.currentTimeMillis());
        notes_video.setLongitude(longitude);
        notes_video.setLatitude(latitude);
        notes_video.setAddress(type == 1 ? address : "");
        notes_video.setVideoLength(length);
        notes_video.setTempStoryId(id);
        return notes_video;
    }


    /**
     * Sets source 6, kind 1 for a photo or 2 for a video, and id as both id and source id; unlike
     * the other converters it copies the address for every type. An item that is neither, such as
     * videoPreview "p.jpg" with fileName "a.mov", yields a Resource with none of these set. Create
     * and update times come from two separate clock reads.
     */
    public Resource toResource() {
        Resource resource = new Resource();
        if (isPhoto()) {
            resource.setKind(1);
            resource.setSource(6);
            resource.setId(id);
            resource.setSourceId(id);
            resource.setFileName(fileName);
            resource.setServerPath(serverFileName);
            resource.setWidth(width);
            resource.setHeight(height);
            resource.setLength(length);
            resource.setCreateTime(System.currentTimeMillis());
            resource.setUpdateTime(System.currentTimeMillis());
            resource.setLongitude(longitude);
            resource.setLatitude(latitude);
            resource.setAddress(address);
        } else if (isVideo()) {
            resource.setKind(2);
            resource.setSource(6);
            resource.setId(id);
            resource.setSourceId(id);
            resource.setFileName(fileName);
            resource.setServerPath(serverFileName);
            resource.setPreview(videoPreview);
            resource.setServerPreview(serverVideoPreview);
            resource.setWidth(width);
            resource.setHeight(height);
            resource.setLength(length);
            resource.setCreateTime(System.currentTimeMillis());
            resource.setUpdateTime(System.currentTimeMillis());
            resource.setLongitude(longitude);
            resource.setLatitude(latitude);
            resource.setAddress(address);
        }
        return resource;
    }

    public String getAddress() {
        return address;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getFileName() {
        return fileName;
    }

    public int getGroup() {
        return group;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSystemPictureFile() {
        return systemPictureFile;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    /**
     * Codes 1 to 9 map to fixed labels, and 0 or any unknown code gives "". Codes 5, 8 and 9 are
     * the ones isDocument accepts, 6 is isText and 7 is isLink.
     */
    public String getTypeLabel() {
        switch (type) {
            case 0:
                return "";
            case 1:
                return "拍照";
            case 2:
                return "截图";
            case 3:
                return "微信";
            case 4:
                return "QQ";
            case 5:
                return "文档";
            case 6:
                return "文本";
            case 7:
                return "链接";
            case 8:
                return "qq文档";
            case 9:
                return "微信文档";
            default:
                return "";
        }
    }

    public String getVideoPreview() {
        return videoPreview;
    }

    public boolean isDocument() {
        return type == 5 || type == 8 || type == 9;
    }

    /**
     * Needs no video preview, a name not ending in .mp4 and a code outside 5 to 9. Example:
     * videoPreview null, fileName "a.jpg", type 2 gives true, and the same item with type 8 gives
     * false. A null fileName throws NullPointerException.
     */
    public boolean isPhoto() {
        return (TextUtils.isEmpty(videoPreview) && !fileName.endsWith(".mp4"))
                && type != 5 && type != 6 && type != 7 && type != 8 &&type != 9;
    }

    public boolean isLink() {
        return type == 7;
    }

    public boolean isText() {
        return type == 6;
    }

    /**
     * Needs both a preview and an .mp4 name and excludes only codes 6 and 7, so document code 5
     * can still count as a video. A preview with a ".mov" name is neither photo nor video.
     */
    public boolean isVideo() {
        return (!TextUtils.isEmpty(videoPreview) && fileName.endsWith(".mp4"))
                && type != 6 && type != 7;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The text starts with the table name SystemPictureGroup from PictureItemTable and leaves out
     * the selected flag.
     */
    @Override
    public String toString() {
        return "SystemPictureGroup{" +
                "id=" + id +
                ", group=" + group +
                ", fileName='" + fileName + '\'' +
                ", serverFileName='" + serverFileName + '\'' +
                ", videoPreview='" + videoPreview + '\'' +
                ", serverVideoPreview='" + serverVideoPreview + '\'' +
                ", localFile='" + localFile + '\'' +
                ", systemPictureFile='" + systemPictureFile + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", length=" + length +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", dateTime=" + dateTime +
                ", address='" + address + '\'' +
                ", type=" + type +
                ", text='" + text + '\'' +
                '}';
    }
}
