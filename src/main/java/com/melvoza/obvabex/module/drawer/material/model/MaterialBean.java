package com.melvoza.obvabex.module.drawer.material.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

import rx.functions.Action1;

/**
 * One row of the Material table (the material library): an image (type 1), a video (2), a document
 * (3), a text (4) or a link (5). clientPath and videoPreview are bare file names in the resource
 * dir; serverPath and serverVideoPreview the date folders on the server. pending says the row still
 * waits in the sync queue; the uploaded flag is the screens' selection mark.
 */
public class MaterialBean implements Serializable {

    private int id;
    private int serverId;
    private String name;
    private int type;
    private String clientPath;
    private String serverPath;
    private String videoPreview;
    private String serverVideoPreview;
    private String textContent;
    private int width;
    private int height;
    private long length;
    private String address;
    private double latitude;
    private double longitude;
    private long createTime;
    private long modifyTime;
    private int deleteFlag;
    private int hdFlag;
    private boolean pending;
    private boolean uploaded;

    /** An image or a video already in the resource dir (a video gets its first frame as preview). */
    public static void createFromPath(String path, Action1<MaterialBean> action) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        MaterialBean bean = new MaterialBean();
        bean.setName(file.getName());
        bean.setClientPath(file.getName());
        bean.setCreateTime(System.currentTimeMillis());
        bean.setLength(file.length());
        if (FileUtils.isVideo(path)) {
            try {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                Bitmap bitmap;
                try {
                    media.setDataSource(path);
                    bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } finally {
                    media.release();
                }
                String ext = FileUtils.getFileExtension(path);
                File preview = new File(file.getParent(), file.getName().replace("." + ext, ".jpg"));
                if (bitmap != null) {
                    FileOutputStream out = new FileOutputStream(preview);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    bean.setWidth(bitmap.getWidth());
                    bean.setHeight(bitmap.getHeight());
                    bean.setVideoPreview(preview.getName());
                    bean.setServerVideoPreview(FileUtils.getImagesDatePath() + preview.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bean.setType(2);
            bean.setServerPath(FileUtils.getVideoDatePath() + file.getName());
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            bean.setWidth(options.outWidth);
            bean.setHeight(options.outHeight);
            bean.setType(1);
            bean.setServerPath(FileUtils.getImagesDatePath() + file.getName());
        }
        action.call(bean);
    }

    /** A document in the resource dir at path, shown under the given name (the original file name). */
    public static void createFileBean(String path, String name, Action1<MaterialBean> action) {
        File file = new File(path);
        MaterialBean bean = new MaterialBean();
        bean.setClientPath(file.getName());
        bean.setName(name == null || name.isEmpty() ? file.getName() : new File(name).getName());
        bean.setServerPath(FileUtils.getFilesDatePath() + file.getName());
        bean.setLength(file.length());
        bean.setType(3);
        bean.setCreateTime(System.currentTimeMillis());
        action.call(bean);
    }

    public static void createText(String text, Action1<MaterialBean> action) {
        MaterialBean bean = new MaterialBean();
        bean.setType(5);
        bean.setTextContent(text);
        bean.setName(text);
        bean.setCreateTime(System.currentTimeMillis());
        action.call(bean);
    }

    public String getTypeName() {
        switch (type) {
            case 1: return "图片";
            case 2: return "视频";
            case 3: return "文件";
            case 4:
            case 5: return "文字";
            default: return "";
        }
    }

    /** The file the row stands for: the document's shown name, otherwise the stored file name. */
    public String getFileName() {
        return type == 3 && name != null ? name : clientPath;
    }

    public String getText() {
        return textContent;
    }

    public void setText(String text) {
        this.textContent = text;
    }

    public boolean isHd() {
        return hdFlag == 1;
    }

    public boolean needsUpload() {
        return pending;
    }

    /** The picture or video as the photo preview shows it (resource type 5: a material). */
    public Resource toResource() {
        Resource resource = new Resource();
        resource.setKind(type == 2 ? 2 : 1);
        resource.setType(5);
        resource.setId(id);
        resource.setParentId(id);
        resource.setSid(serverId);
        resource.setClientFileName(clientPath);
        resource.setServerFileName(serverPath);
        resource.setClientPreview(type == 2 ? videoPreview : clientPath);
        resource.setServerPreview(type == 2 ? serverVideoPreview : serverPath);
        resource.setWidth(width);
        resource.setHeight(height);
        resource.setLength(length);
        resource.setInsertTime(createTime);
        resource.setLatitude(latitude);
        resource.setLongitude(longitude);
        resource.setModifyTime(modifyTime);
        resource.setAddress(address);
        return resource;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getClientPath() { return clientPath; }
    public void setClientPath(String clientPath) { this.clientPath = clientPath; }
    public String getServerPath() { return serverPath; }
    public void setServerPath(String serverPath) { this.serverPath = serverPath; }
    public String getVideoPreview() { return videoPreview; }
    public void setVideoPreview(String videoPreview) { this.videoPreview = videoPreview; }
    public String getServerVideoPreview() { return serverVideoPreview; }
    public void setServerVideoPreview(String serverVideoPreview) { this.serverVideoPreview = serverVideoPreview; }
    public String getTextContent() { return textContent; }
    public void setTextContent(String textContent) { this.textContent = textContent; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getModifyTime() { return modifyTime; }
    public void setModifyTime(long modifyTime) { this.modifyTime = modifyTime; }
    public int getDeleteFlag() { return deleteFlag; }
    public void setDeleteFlag(int deleteFlag) { this.deleteFlag = deleteFlag; }
    public int getHdFlag() { return hdFlag; }
    public void setHdFlag(int hdFlag) { this.hdFlag = hdFlag; }
    public boolean isPending() { return pending; }
    public void setPending(boolean pending) { this.pending = pending; }
    public boolean isUploaded() { return uploaded; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
}
