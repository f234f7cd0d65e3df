package event;

import com.melvoza.obvabex.module.multiple_image.bean.PuzzleBean;
import java.util.List;

/**
 * A photo puzzle was saved.
 */
public class PuzzleSaveEvent {
    public final PuzzleBean puzzle;
    public final List states;

    public PuzzleSaveEvent(PuzzleBean puzzle, List states) {
        this.puzzle = puzzle;
        this.states = states;
    }
}
