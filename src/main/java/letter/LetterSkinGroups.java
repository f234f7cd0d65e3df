package letter;

import android.support.v4.util.SparseArrayCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The letter papers bundled under assets/Letter, one group per row of the diary skin panel. In each
 * group the key is the letter's id, which a diary keeps as its skin (bgSkinId, shown by the reader as
 * that skin), and the value is the picture's file name in assets/Letter.
 */
public final class LetterSkinGroups {

    private static final List<SparseArrayCompat<String>> GROUPS = new ArrayList<>();

    static {
        int id = 1;
        for (int group = 0; group < 3; group++) {
            SparseArrayCompat<String> letters = new SparseArrayCompat<>();
            for (int i = 0; i < 2; i++, id++) {
                letters.put(id, "letter_" + id + ".png");
            }
            GROUPS.add(letters);
        }
    }

    private LetterSkinGroups() {
    }

    public static List<SparseArrayCompat<String>> getGroups() {
        return Collections.unmodifiableList(GROUPS);
    }
}
