/*
 * Binds a sectioned cursor of photo-album rows to a RecyclerView grid, mixing date header cells
 * with square photo cells. The cursor must be a SectionCursor<String>: getItemViewType asks it
 * whether each position is a header, headers take their text from its section titles, and clicks
 * turn adapter positions into cursor indices through it. Photo cells first look for a non-empty
 * local file named after the last segment of the stored photo path. If there is none, they build a
 * server URL from the matching image DAO. The layout manager passed in, or set later, drives cell
 * sizing and header spanning.
 */
package photoalbum;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseImage;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.photo.widget.MyAutoFitGridLayoutManager;
import com.melvoza.obvabex.utils.resource.FileUtils;
import app.sql.ImageLoader;
import com.melvoza.obvabex.widget.loader_view.LoaderImageView;

import java.io.File;

import app.database.dao.MibeTixImageDao;
import app.database.dao.DiaryImageDao;
import app.database.dao.NotesImageDao;
import config.ApiConfig;
import app.ui.CursorRecyclerAdapter;
import app.ui.list.SectionCursor;

public class PhotoAlbumAdapter2 extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    private OnPhotoClickListener photoClickListener;
    private RecyclerView.LayoutManager layoutManager;
    private int cellSize;
    private int spanCount;


    public PhotoAlbumAdapter2(Context context, RecyclerView.LayoutManager layoutManager) {
        // No cursor is supplied here; one must be swapped in before any item can be read.
        super(null);
        this.layoutManager = layoutManager;
        int sectionHeight = context.getResources().getDimensionPixelSize(R.dimen.section_height);

        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // View type 0 is a photo cell and 1 a date header, matching onCreateViewHolder.
        int itemViewType = getItemViewType(cursor.getPosition());
        switch (itemViewType) {
            case 0:
                PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
                PhotoAlbum photoAlbum = getPhotoAlbum(holder.getAdapterPosition());
                String filename =photoAlbum.getPhotoPath();
                StringBuilder sb=new StringBuilder("file://");
                StringBuilder issue = sb.append(FileUtils.getResourceDir()).append(File.separator);
                filename=photoAlbum.getPhotoPath();
                // Keeps only the text after the last slash, so a stored path like a/b/c.jpg looks
                // for c.jpg in the resource directory; a path with no slash is used whole because
                // lastIndexOf gives -1.
                String substring = filename.substring(filename.lastIndexOf("/") + 1, filename.length());

                File file = new File(FileUtils.getResourceDir() + File.separator+substring);

                // 方形尺寸
                spanCount=((MyAutoFitGridLayoutManager)layoutManager).getSpanCount();
                // The cast just above means this branch needs a MyAutoFitGridLayoutManager.
                // cellSize is computed once, on the first bind with more than one span, and reused
                // after that; with screen width 1080 and 4 spans each cell is 270 pixels.
                if (spanCount > 1 && cellSize == 0) {
                    cellSize = App.screenWidth / spanCount;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
                // The thumbnail's target size is the cell minus its margins and padding on each
                // axis; for example 270 minus 4+4 margin and 2+2 padding gives 258.
                int w=cellSize-(layoutParams.leftMargin+layoutParams.rightMargin+viewHolder.thumbnail.getPaddingLeft()+viewHolder.thumbnail.getPaddingRight());
                int h=cellSize-(layoutParams.topMargin+layoutParams.bottomMargin+viewHolder.thumbnail.getPaddingTop()+viewHolder.thumbnail.getPaddingBottom());

                ((LoaderImageView) viewHolder.thumbnail).setImageSize(w,h);
                // A local copy is used only if it exists as a regular, non-empty file; otherwise
                // the image is fetched from the server.
                if (file.exists() && file.isFile() && file.length()>0){
                    ImageLoader.load(viewHolder.itemView.getContext(),file.getAbsolutePath(), viewHolder.thumbnail);
                }else {
                    int photoType=photoAlbum.getPhotoType();
                    int photoId=photoAlbum.getPhotoId();
                    String path="";
                    // Each photo type looks up its server path in a different image table: 1
                    // through NotesImageDao, 2 through DiaryImageDao, 3 through MibeTixImageDao.
                    // Any other type, or a missing record, leaves path empty.
                    switch (photoType){
                        case 1:
                            NotesImageDao image=new NotesImageDao();
                            BaseImage noteImage = image.getImageById(photoId);
                            if (noteImage != null){
                                path=ApiConfig.resourceBaseUrl+"/"+noteImage.getServerPath();
                            }
                            break;
                        case 2:
                            DiaryImageDao diaryImageDao =new DiaryImageDao();
                            BaseImage diaryImg = diaryImageDao.getImage(photoId);
                            if (diaryImg != null){
                                path=ApiConfig.resourceBaseUrl+"/"+diaryImg.getServerPath();
                            }
                            break;
                        case 3:
                            MibeTixImageDao mibeTixImageDao =new MibeTixImageDao();
                            MibeTix_Image fastImg = mibeTixImageDao.getByImageId(photoId);
                            if (fastImg !=null){
                                path=ApiConfig.resourceBaseUrl+"/"+fastImg.getServerFilename();
                            }
                            break;
                    }

                    // An empty path means no source was found, so nothing is loaded into the
                    // thumbnail on this bind.
                    if (path.length()>0){
                        ImageLoader.loadSized(viewHolder.itemView.getContext(),path, viewHolder.thumbnail,w,h);
                    }

                }

                viewHolder.indexText.setText(String.valueOf(viewHolder.getAdapterPosition()));
                // The index label is filled in but kept hidden.
                viewHolder.indexText.setVisibility(View.GONE);
                break;
            case 1:
                // Under a staggered grid, headers are made full span so a date row is never split
                // across columns.
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                        ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                    }
                }
                DateHeaderViewHolder dateHolder = (DateHeaderViewHolder) holder;
                // Header text is the cursor's section title at this position, so the cast needs a
                // SectionCursor<String>.
                String section = ((SectionCursor<String>) cursor).getSectionTitle(cursor.getPosition());
                dateHolder.dateText.setText(section);
                break;
        }
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        return super.swapCursor(cursor);
    }

    @Override
    public SectionCursor<String> getCursor() {
        // Callers receive the cursor as a SectionCursor, so any cursor swapped in must be one.
        return (SectionCursor<String>) super.getCursor();
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor as a side effect, so asking for a type also repositions the
        // cursor that other readers use.
        getCursor().moveToPosition(position);
        return getCursor().isSectionHeader(position) ? 1 : 0;
    }


    public PhotoAlbum getPhotoAlbum(int index) {
        Cursor item = getCursor();
        // Builds the album row after moving the shared cursor to the given index.
        item.moveToPosition(index);
        return new PhotoAlbum(item);
    }


    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item keeps its id only while its position is unchanged.
        return position;
    }

    public int getSpanCountAt(int position) {

        // Headers take the grid's full span count and photos one span; this cast needs a
        // GridLayoutManager.
        if (getItemViewType(position) == 1) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent, false);
                return new PhotoViewHolder(inflate, photoClickListener);
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
                return new DateHeaderViewHolder(view);
        }
        // Any view type other than 0 or 1 yields no holder.
        return null;
    }

    private class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;

        private DateHeaderViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.item_date);

        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        TextView indexText;


        public PhotoViewHolder(View itemView, OnPhotoClickListener photoClickListener) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            indexText = (TextView) itemView.findViewById(com.worthed.R.id.text);

            FrameLayout frameLayout = (FrameLayout) itemView;
            // The constructor's listener only decides whether a click handler is attached; onClick
            // later calls the adapter's current listener field.
            if (photoClickListener != null) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            //need to consider the headers
            index = getCursor().getCursorIndex(index);
            // The listener receives the cursor index, not the adapter position.
            photoClickListener.onPhotoClick(v, index);
        }
    }

    public static interface OnPhotoClickListener {
        /**
         * 照片点击
         * @param view
         * @param index
         */
        public void onPhotoClick(View view, int index);
    }
}
