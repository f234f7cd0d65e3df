package com.melvoza.obvabex.module.camera.model;

import java.io.Serializable;

/**
 * One element laid over an edited image: type "text", "voice" or "location", where it sits
 * (centre, size, rotation, scale), its text and font, or its voice file path.
 */
public class IVContentItem implements Serializable {

    private String type;
    private float centerX;
    private float centerY;
    private float width;
    private float height;
    private int rotation;
    private float scale;
    private int orientation;
    private String text;
    private String textColor;
    private float fontSize;
    private int fontStyle;
    private String fontType;
    private String path;
    private String fileName;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public float getCenterX() { return centerX; }
    public void setCenterX(float centerX) { this.centerX = centerX; }
    public float getCenterY() { return centerY; }
    public void setCenterY(float centerY) { this.centerY = centerY; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    public int getRotation() { return rotation; }
    public void setRotation(int rotation) { this.rotation = rotation; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getContent() { return text; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public float getFontSize() { return fontSize; }
    public void setFontSize(float fontSize) { this.fontSize = fontSize; }
    public int getFontStyle() { return fontStyle; }
    public void setFontStyle(int fontStyle) { this.fontStyle = fontStyle; }
    public String getFontType() { return fontType; }
    public void setFontType(String fontType) { this.fontType = fontType; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getVoicePath() { return path; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
}
