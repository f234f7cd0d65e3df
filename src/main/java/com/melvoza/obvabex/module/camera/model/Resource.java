package com.melvoza.obvabex.module.camera.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One attachment (kind 1 image, 2 video) of a note, diary, bill, aunt note, material, cover or
 * personal record (type 1..7: the record it belongs to), as handed between the camera, the editors
 * and the previews. The callers name the same value in several ways (kind / mediaType /
 * resourceType / itemType; type / source / sourceType / moduleType; fileName / clientFileName,
 * filePath / clientPath, ...): each group reads one field.
 */
public class Resource implements Serializable {

    private int id;
    private int sid;
    private int type;
    private int kind;
    private int sourceId;
    private int parentId;
    private int status;
    private int operateType;
    private int sortOrder;
    private String fileName;
    private String filePath;
    private String serverFileName;
    private String previewName;
    private String serverPreview;
    private String thumbnailPath;
    private long fileSize;
    private int width;
    private int height;
    private long length;
    private double longitude;
    private double latitude;
    private String address;
    private String poiName;
    private long createTime;
    private long updateTime;
    private long insertTime;
    private long modifyTime;
    private String contentJson;
    private Content content;
    private String imageRecognition;

    /** Name of the record kind an album photo comes from (PhotoAlbum photo type = module type). */
    public static String getSourceName(int moduleType) {
        switch (moduleType) {
            case 1: return "便笺";
            case 2: return "日记";
            case 3: return "速记";
            case 4: return "阿姨记录";
            case 5: return "物品资料";
            case 6: return "封面";
            case 7: return "个人档案";
            default: return "";
        }
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getSID() { return sid; }
    public void setSID(int sid) { this.sid = sid; }
    public void setSid(int sid) { this.sid = sid; }
    public void setServerId(int serverId) { this.sid = serverId; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getKind() { return kind; }
    public void setKind(int kind) { this.kind = kind; }
    public int getMediaType() { return kind; }
    public void setMediaType(int mediaType) { this.kind = mediaType; }
    public int getResourceType() { return kind; }
    public void setResourceType(int resourceType) { this.kind = resourceType; }
    public void setItemType(int itemType) { this.kind = itemType; }

    public int getModuleType() { return type; }
    public void setModuleType(int moduleType) { this.type = moduleType; }
    public void setSource(int source) { this.type = source; }
    public void setSourceType(int sourceType) { this.type = sourceType; }

    public int getImageId() { return sourceId; }
    public void setImageId(int imageId) { this.sourceId = imageId; }
    public void setSourceId(int sourceId) { this.sourceId = sourceId; }

    public int getParentId() { return parentId; }
    public void setParentId(int parentId) { this.parentId = parentId; }
    public void setNotesId(int notesId) { this.parentId = notesId; }
    public void setDiaryId(int diaryId) { this.parentId = diaryId; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public void setOperateType(int operateType) { this.operateType = operateType; }

    public int getSortOrder() { return sortOrder; }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getClientFileName() { return fileName; }
    public void setClientFileName(String clientFileName) { this.fileName = clientFileName; }
    public String getClientFilename() { return fileName; }
    public void setClientFilename(String clientFilename) { this.fileName = clientFilename; }
    public String getLocalFileName() { return fileName; }
    public String getOriginalFileName() { return fileName; }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getClientPath() { return filePath; }
    public void setClientPath(String clientPath) { this.filePath = clientPath; }
    public void setImagePath(String imagePath) { this.filePath = imagePath; }

    public String getServerFileName() { return serverFileName; }
    public void setServerFileName(String serverFileName) { this.serverFileName = serverFileName; }
    public void setServerFilename(String serverFilename) { this.serverFileName = serverFilename; }
    public String getServerPath() { return serverFileName; }
    public void setServerPath(String serverPath) { this.serverFileName = serverPath; }
    public String getRemotePath() { return serverFileName; }
    public void setRemotePath(String remotePath) { this.serverFileName = remotePath; }
    public String getOriginalRemotePath() { return serverFileName; }
    public String getFileUrl() { return serverFileName; }

    public String getPreviewName() { return previewName; }
    public void setPreviewName(String previewName) { this.previewName = previewName; }
    public void setPreview(String preview) { this.previewName = preview; }
    public String getClientPreview() { return previewName; }
    public void setClientPreview(String clientPreview) { this.previewName = clientPreview; }
    public void setThumbnailName(String thumbnailName) { this.previewName = thumbnailName; }

    public String getServerPreview() { return serverPreview; }
    public void setServerPreview(String serverPreview) { this.serverPreview = serverPreview; }
    public String getThumbUrl() { return serverPreview; }
    public String getThumbFileName() { return previewName; }

    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }

    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }

    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getPoiName() { return poiName; }
    public void setPoiName(String poiName) { this.poiName = poiName; }

    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public long getInsertTime() { return insertTime; }
    public void setInsertTime(long insertTime) { this.insertTime = insertTime; }
    public long getModifyTime() { return modifyTime; }
    public void setModifyTime(long modifyTime) { this.modifyTime = modifyTime; }

    public String getContentJson() { return contentJson; }
    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
        this.content = null;
    }

    /** The edit layer (text, voice items and layout frame), read from contentJson when not set. */
    public Content getContent() {
        if (content == null && contentJson != null && !contentJson.isEmpty()) {
            content = new Gson().fromJson(contentJson, Content.class);
        }
        return content;
    }
    public void setContent(Content content) {
        this.content = content;
        this.contentJson = content == null ? null : new Gson().toJson(content);
    }
    public Content getEditConfig() { return getContent(); }

    public String getImageRecognition() { return imageRecognition; }
    public void setImageRecognition(String imageRecognition) { this.imageRecognition = imageRecognition; }
}
