package com.melvoza.obvabex.module.camera.model;

import java.io.Serializable;

/** A cropped image's text recognition result: the text, the image and an edit layer. */
public class TailoringImageResultBean implements Serializable {

    private String text;
    private String imagePath;
    private String imageUrl;
    private Content content;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getImagePath() { return imagePath; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public Content getContent() { return content; }
}
