package com.melvoza.obvabex.module.camera.model;

import java.io.Serializable;

/**
 * The layout frame of an edited image: its style, the frame image (imageName under the resource
 * dir, imageUrl on the server) and the composed preview file (fileName, server filePath).
 */
public class LayoutFormat implements Serializable {

    private int layoutStyle;
    private String imageName;
    private String imageUrl;
    private String fileName;
    private String filePath;
    private int width;
    private int height;

    public int getLayoutStyle() { return layoutStyle; }
    public void setLayoutStyle(int layoutStyle) { this.layoutStyle = layoutStyle; }
    public int getStyle() { return layoutStyle; }

    public String getImageName() { return imageName; }
    public String getFrameFileName() { return imageName; }
    public String getImageUrl() { return imageUrl; }
    public String getFrameUrl() { return imageUrl; }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getImagePath() { return filePath; }
    public String getPath() { return filePath; }

    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
}
