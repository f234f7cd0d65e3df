package entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.module.notebook.model.NoteBook;

import java.util.List;

/**
 * A row of the notebook lists (NoteBookListAdapter): type 1 the "add a notebook" row, type 2 a
 * notebook, type 3 the image-story row.
 */
public class NoteBookItem implements MultiItemEntity {
    private final int itemType;
    private NoteBook noteBook;
    private List<PictureItem> pictureItems;

    public NoteBookItem(int itemType) {
        this.itemType = itemType;
    }

    public NoteBookItem(NoteBook noteBook) {
        this.itemType = 2;
        this.noteBook = noteBook;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }

    public List<PictureItem> getPictureItems() {
        return pictureItems;
    }
}
