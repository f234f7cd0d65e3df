/*
 * Holds one YjDiaryMusic in a public field set by the constructor.
 */
package diary.music;

import com.melvoza.obvabex.module.diary.ui.music.entity.YjDiaryMusic;

public class DiaryMusicHolder {

    public YjDiaryMusic music;

    public DiaryMusicHolder(YjDiaryMusic music) {
        this.music = music;
    }

}
