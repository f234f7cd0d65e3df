/*
 * Holds three strings, a person's name, a picture name and a size, tagged by DetailField with
 * orders 1 to 3. The constructor passes the object to DefaultValueFiller.fillDefaults first.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class DocumentPhoto {
    @DetailField(fieldName = "姓名", order = 1)
    private String name;
    @DetailField(fieldName = "图片名称", order = 2)
    private String photoName;
    /**
     * size is text, so a dimension such as 35x45 is kept as one string rather than split into
     * width and height.
     */
    @DetailField(fieldName = "尺寸", order = 3)
    private String size;
    /**
     * All three fields are still null when this call runs. Later setter calls overwrite its
     * values.
     */
    public DocumentPhoto() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getName() {
        return name;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getSize() {
        return size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
