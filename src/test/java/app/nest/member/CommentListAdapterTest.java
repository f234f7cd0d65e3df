package app.nest.member;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The topic's comment list: a comment the user adds is announced to the list as a new row. */
@RunWith(RobolectricTestRunner.class)
public class CommentListAdapterTest {

    @Test
    public void addedCommentIsAnnouncedAsANewLastRow() {
        CommentListAdapter adapter = new CommentListAdapter(Arrays.asList("a.png", "b.png"), "me.png");
        List<int[]> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });

        adapter.addMyComment("Nice");

        assertEquals(3, adapter.getItemCount());
        assertEquals(1, inserted.size());
        assertEquals(2, inserted.get(0)[0]);
        assertEquals(1, inserted.get(0)[1]);
    }
}
