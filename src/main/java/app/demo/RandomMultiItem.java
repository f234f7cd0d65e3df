/*
 * Builds one randomized feed entry for a multi-type list. The constructor fills every field once
 * from a single Random. Later, getItemType derives the row type from how many image URLs were
 * drawn. The text fields are random runs of characters from a fixed code-point range, and the date
 * is formatted from a random offset from now. Lombok generates only getters, so the values do not
 * change after construction.
 */
package app.demo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.sql.DateFormatter;
import lombok.Getter;

@Getter
public class RandomMultiItem implements MultiItemEntity {
    private String avatarUrl;
    private List<String> imageUrls;
    private String dateText;
    private String title;
    private String subtitle;
    private String footer;

    public RandomMultiItem() {
        Random random = new Random();
        //randomly pick a picture from head/0.jpg to head/29.jpg
        avatarUrl = "https://raw.githubusercontent.com/sample-user/beauty/master/head/"
                + random.nextInt(30) + ".jpg";

        imageUrls = new ArrayList<>();
        // Half the time there are no images; otherwise there are 0 to 4, so getItemType returns 3
        // for three or four images.
        int count = random.nextBoolean() ? random.nextInt(5) : 0;
        for(int i = 0; i < count; i++){
            //randomly pick a picture from three/0.jpg to three/49.jpg
            imageUrls.add("https://raw.githubusercontent.com/sample-user/beauty/master/three/"
                    + random.nextInt(50) + ".jpg");
        }

        // nextInt() spans the whole int range, negatives included, so the time can land up to
        // about 24.8 days before or after now.
        dateText = DateFormatter.format(System.currentTimeMillis() - random.nextInt());

        //Randomly generate titles and texts
        title = randomChineseString(random);
        subtitle = randomChineseString(random);
        footer = randomChineseString(random);
    }

    private String randomChineseString(Random random){
        int highPos;

        int start = Integer.parseInt("4e00", 16);
        int end = Integer.parseInt("9fa5", 16);

        StringBuilder sb = new StringBuilder();
        // The length is 1 to 100 characters, so the result is never empty.
        int size = random.nextInt(100) + 1;
        for(int i = 0; i < size; i++){

            // Picks uniformly among the 20902 code points from 0x4E00 to 0x9FA5 inclusive; each
            // fits in one char, so no surrogate pairs arise.
            highPos = (start + random.nextInt(end - start + 1));

            sb.append(new char[]{(char) highPos});
        }
        return sb.toString();
    }

    // 0: no images, 1: one or two images, 3: three or more images
    @Override
    public int getItemType() {
        int imageSize = getImageUrls().size();
        if(imageSize == 0){
            return 0;
        }
        if(imageSize > 2){
            return 3;
        }
        return 1;
    }
}
