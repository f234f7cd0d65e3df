/*
 * Shows skin color swatches in a RecyclerView and reports taps through a ColorClickListener. The
 * six colors live in a SparseArray whose keys are color resource ids and whose values are color
 * names. The adapter position is used as the SparseArray index, so onBindViewHolder tints a row
 * with keyAt and getColorName returns valueAt for that same index.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.R;

public class SkinColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SparseArray<String> colors = new SparseArray<>(); // 使用key-values存储颜色名称和颜色值的对应关系
    private Context context;
    private ColorClickListener listener;
    private LayoutInflater inflater;

    public SkinColorAdapter(Context context, ColorClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        //颜色数组value的值
        colors.append(R.color.skin_blue, "blue");
        colors.append(R.color.skin_pink, "pink");
        colors.append(R.color.skin_green, "green");
        colors.append(R.color.skin_purple, "purple");
        colors.append(R.color.skin_red, "red");
        colors.append(R.color.skin_black, "black");
    }

    public String getColorName(int pos) {
        // pos must be from 0 to getItemCount() - 1; it is an index into the array, not a color
        // resource id.
        return colors.valueAt(pos);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //更新数据（RecyclerView展示界面）
        int color = context.getResources().getColor(colors.keyAt(position));
        ColorViewHolder colorHolder = ((ColorViewHolder) holder);
        // The swatch is drawn by tinting the image's background with a single-color
        // ColorStateList.
        colorHolder.colorImage.setSupportBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View（RecyclerView展示界面）
        View view = inflater.inflate(R.layout.item_color_data, parent, false);
        return new ColorViewHolder(view);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView colorImage;

        public ColorViewHolder(View view) {
            super(view);
            colorImage = (AppCompatImageView) view.findViewById(R.id.item_diary_image);
            // The whole item view is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position is the same index getColorName expects.
            listener.onItemClick(getLayoutPosition());
        }
    }
}
