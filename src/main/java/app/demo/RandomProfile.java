/*
 * Generates a fake user post for demo screens: a title, a subtitle, an avatar URL, optional post
 * images, optional liker avatars, a like count, a liked flag and a timestamp. The constructor
 * draws all of these from one Random. Lombok adds getters for every field, plus chained setters
 * that return this for liked and count only, so those two are the only values that can change
 * after construction.
 */
package app.demo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Description: Generate random user information
 */
@Getter
@Accessors(chain = true)
public class RandomProfile {
    private String title;
    private String subtitle;
    private String avatarUrl;
    private List<String> imageUrls;
    private List<String> avatarUrls;
    private long timestamp;

    @Setter
    private boolean liked;
    @Setter
    private int count;

    public RandomProfile() {
        Random random = new Random();
        //Randomly generate titles and texts
        title = randomChineseString(random);
        subtitle = randomChineseString(random);

        //Randomly pick a picture from head/0.jpg to head/29.jpg
        avatarUrl = "https://raw.githubusercontent.com/sample-user/beauty/master/head/"
                + random.nextInt(30) + ".jpg";

        imageUrls = new ArrayList<>();
        avatarUrls = new ArrayList<>();
        // Post images appear 7 times in 10 (draws 3 to 9), and then there are 0 to 8 of them, each
        // one of 50 numbered pictures.
        if(random.nextInt(10) > 2){
            //number of images
            int count = random.nextInt(9);
            for(int i = 0; i < count; i++){
                //Randomly pick a picture from three/0.jpg to three/49.jpg
                imageUrls.add("https://raw.githubusercontent.com/sample-user/beauty/master/three/"
                        + random.nextInt(50) + ".jpg");
            }
        }

        // Liker avatars appear half the time, 0 to 11 of them, drawn from the same 30 avatar
        // images, so repeats are possible.
        if(random.nextBoolean()){
            //The likers avatar
            int count = random.nextInt(12);
            for(int i = 0; i < count; i++){
                avatarUrls.add("https://raw.githubusercontent.com/sample-user/beauty/master/head/"
                        + random.nextInt(30) + ".jpg");
            }
        }

        // The block-local count variables above are out of scope here, so this sets the field: a
        // like count of 0 to 9999.
        count = random.nextInt(10000);
        liked = random.nextBoolean();
        // Offset by any int of milliseconds, which puts the timestamp up to about 24.8 days either
        // side of now.
        timestamp = System.currentTimeMillis() - random.nextInt();
    }

    /**
     * Get a random string of Chinese characters
     */
    private String randomChineseString(Random random){
        int highPos;

        int start = Integer.parseInt("4e00", 16);
        int end = Integer.parseInt("9fa5", 16);

        StringBuilder sb = new StringBuilder();
        int size = random.nextInt(100) + 1;
        for(int i = 0; i < size; i++){

            // Each character is one of the 20902 code points 0x4E00 to 0x9FA5, and there are 1 to
            // 100 of them.
            highPos = (start + random.nextInt(end - start + 1));

            sb.append(new char[]{(char) highPos});
        }
        return sb.toString();
    }
}
