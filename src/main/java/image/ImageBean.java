package image;

/**
 * A record with one picture, set from the picked file's path (the health diet and mood records).
 */
public interface ImageBean {

    void setImage(String imagePath);
}
