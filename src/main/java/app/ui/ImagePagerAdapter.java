package app.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.MatrixImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import config.ApiConfig;

/**
 * Pages the album's pictures, one zoomable view each: the copy in the resource dir when there is
 * one, else the server's. A page's title is the picture's file name.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final List<PhotoAlbum> images = new ArrayList<>();
    private final MatrixImageView.ImageClickListener clickListener;

    public ImagePagerAdapter(List<PhotoAlbum> images, MatrixImageView.ImageClickListener clickListener) {
        this.clickListener = clickListener;
        setImages(images);
    }

    public void setImages(List<PhotoAlbum> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String path = images.get(position).getPhotoPath();
        return path == null ? "" : path;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MatrixImageView imageView = new MatrixImageView(container.getContext());
        imageView.setOnImageClickListener(clickListener);
        PhotoAlbum album = images.get(position);
        File local = new File(FileUtils.getResourceDir(), String.valueOf(album.getPhotoPath()));
        Object source = local.isFile() ? local : ApiConfig.FILE_BASE_URL + "/" + album.getServerPath();
        Glide.with(container.getContext()).load(source).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
