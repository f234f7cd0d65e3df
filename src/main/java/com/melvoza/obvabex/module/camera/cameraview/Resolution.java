/*
 * Immutable width and height pair. It is ordered by pixel area, so sorted sets list sizes from
 * smallest to largest, while equals needs an exact width and height match. 1280x720 and 720x1280
 * therefore compare as 0 but are not equal. hashCode rotates width by 16 bits and XORs in height,
 * so 4x3 hashes to 262144 ^ 3 = 262147.
 */
package com.melvoza.obvabex.module.camera.cameraview;

public class Resolution implements Comparable<Resolution> {
    private final int width;
    private final int height;

    public Resolution(int width,int height){
        this.width = width;
        this.height = height;
    }

    @Override
    public int compareTo(Resolution another) {
        return width*height - another.width*another.height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }


    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        if(this == obj){
            return true;
        }
        if(obj instanceof Resolution) {
            Resolution resolution = (Resolution) obj;
            return width == resolution.width && height == resolution.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
