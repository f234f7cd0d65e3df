/*
 * Shows a list of category tags in a RecyclerView, with each row holding the tag name and an image
 * loaded by the tag's image name. Binding stores the row's CategoryTags object as the item view's
 * tag, and the click and long-click handlers read it back from the view to pass it to the
 * registered listeners. Those handlers are attached when a view is created, so a listener must be
 * set before the list first creates its rows; rows created earlier get no handler.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.module.notes.view.imageshows.TagEmitionImageShows;
import com.melvoza.obvabex.widget.FontTextView;

import java.util.List;

public class CategoryTagAdapter extends RecyclerView.Adapter<CategoryTagAdapter.CategoryTagHolder> {
    private OnItemClickListener   listener = null;
    private OnItemLongClickListener longListener = null;
    private List<CategoryTags> tags;
    private Context context;

    public CategoryTagAdapter(Context context, List<CategoryTags> tags) {
        this.tags = tags;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CategoryTagHolder holder, int position) {
        CategoryTags tag = this.tags.get(position);
        holder.titleText.setText(tag.getTagName());
        TagEmitionImageShows.getInstance(context).showImage(tag.getTagImgName(), holder.imageView);
        // The tag is replaced on every bind, so a recycled view reports the category it currently
        // shows when clicked.
        holder.itemView.setTag(tag);
    }

    @Override
    public CategoryTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.choose_tag_item_layout,parent,false);
        // The lambda reads the listener field at click time, so replacing one listener with
        // another takes effect, but a view created while the field was null never gets a handler.
        if (null != listener) {
            contentView.setOnClickListener(v -> CategoryTagAdapter.this.onItemClick(v));
        }
        if(null != longListener){
            contentView.setOnLongClickListener(v -> CategoryTagAdapter.this.onItemLongClick(v));
        }

        CategoryTagHolder categoryTagHolder = new CategoryTagHolder(contentView);
        return categoryTagHolder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows.
        return null != tags ? tags.size():0;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longListener) {
        this.longListener = longListener;
    }

    class CategoryTagHolder extends RecyclerView.ViewHolder{
        FontTextView titleText;
        ImageView  imageView;
        private CategoryTagHolder(View itemView) {
            super(itemView);
            titleText = (FontTextView) itemView.findViewById(com.worthed.R.id.title);
            imageView = (ImageView)itemView.findViewById(R.id.img);
        }
    }

    public void setTags(List<CategoryTags> tags) {
        this.tags = tags;
        // Every row is redrawn, since no per-item change is known.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View cView,CategoryTags cateTag);
    }

    public interface OnItemLongClickListener{
        boolean onItemLongClick(View cView,CategoryTags cateTag);
    }
    private void onItemClick(View cView){
        // The cast relies on onBindViewHolder having stored a CategoryTags object as this view's
        // tag.
        listener.onItemClick(cView, (CategoryTags) cView.getTag());
    }

    private  boolean  onItemLongClick(View cView){
        // The returned value tells the view whether the long click was consumed.
        return longListener.onItemLongClick(cView,(CategoryTags) cView.getTag());
    }
}
