/*
 * Arranges the images passed in the intent into a collage template and saves the result. onCreate
 * loads templates from an asset JSON file, keeps those whose count matches the number of images
 * and shows them in a horizontal list. Picking a template calls layoutPuzzle, which places one
 * draggable tile per template rectangle inside mFlImage. Dropping a tile on another swaps their
 * images in imagePaths, and switchCompositionMode and switchCorpMode rebuild the layout with new
 * sizes. Saving compresses the images off the main thread, then posts a PuzzleSaveEvent with the
 * template and its media items and closes the screen.
 */
package com.melvoza.obvabex.module.multiple_image;

import app.personal.util.Keep;

import app.util.CollectionUtils;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.multiple_image.adapter.PhotoPuzzleAdapter;
import com.melvoza.obvabex.module.multiple_image.bean.PuzzleBean;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import reactive.RxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.ui.SpaceItemDecoration;

import model.MediaItem;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import event.PuzzleSaveEvent;

import app.display.DisplayUtils;

import app.prefs.DefaultContentLoader;

import app.util.GsonUtil;

import compress.ImageCompressor2;

@Keep
public class PhotoPuzzleActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.fl_image)
    FrameLayout mFlImage;
    @BindView(R.id.tv_corp)
    TextView mTvCorp;
    @BindView(R.id.iv_composition_mode)
    ImageView mIvCompositionMode;
    @BindView(R.id.save)
    TextView mSave;
    private PhotoPuzzleAdapter adapter;
    /**
     * The template currently shown; it stays null until one is picked, and layoutPuzzle and the
     * mode switches all use it.
     */
    private PuzzleBean puzzle;
    /**
     * Both modes cycle through 0, 1 and 2 and are copied onto the template on every layout.
     */
    private int compositionMode;
    private int corpMode;
    private ArrayList<PuzzleBean> puzzleBeans = new ArrayList<>();
    /**
     * Image paths in tile order; swaps reorder this list, and onCreate hands it to each template
     * whose count matches.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<MediaItem> mediaBeans;

    /**
     * Requires the parent to have been laid out already, because the frame size comes from the
     * parent's measured width and height minus its padding.
     */
    private void layoutPuzzle(PuzzleBean puzzle) {
        if (puzzle == null) {
            return;
        }

        this.puzzle = puzzle;
        puzzle.corpMode = corpMode;
        puzzle.compositionMode = compositionMode;

        PuzzleBean.RectF[] rectFs = puzzle.getRectFs();

        mFlImage.removeAllViews();
        RelativeLayout parent = (RelativeLayout) mFlImage.getParent();

        float parentWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        float parentHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();

        // Mode 0 uses the whole area, centred; modes 1 and 2 halve both sides and pin the frame to
        // the start or end edge.
        if (compositionMode == 0) {
            parent.setGravity(Gravity.CENTER);
        } else if (compositionMode == 1) {
            parent.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            parentWidth /= 2;
            parentHeight /= 2;
        } else {
            parent.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            parentWidth /= 2;
            parentHeight /= 2;
        }


        float width;
        float height;

        // Mode 0 makes a square frame, mode 1 makes it three quarters as tall as it is wide, and
        // mode 2 takes the full height with 9/16 of it as width; adding 0.5f rounds before the int
        // cast, e.g. width 1000 gives height 750.5, which is laid out as 750.
        if (corpMode == 0) {
            width = parentWidth;
            height = width * 1;

        } else if (corpMode == 1) {
            width = parentWidth;
            height = width / 4 * 3 + 0.5f;

        } else {
            height = parentHeight;
            width = height / 16 * 9 + 0.5f;
        }

        mFlImage.setLayoutParams(new RelativeLayout.LayoutParams((int) width, (int) height));

        for (int i = 0; i < rectFs.length; i++) {
            DragImageView dragImageView = new DragImageView(this);

            // Template rectangles are fractions of the frame, so a rect from 0.5 to 1.0 across a
            // 1000px frame gives a 500px tile with a 500px left margin; tile i shows imagePaths
            // entry i, so there must be no more rects than images.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) ((rectFs[i].right - rectFs[i].left) * width + 0.5)
                    , (int) ((rectFs[i].bottom - rectFs[i].top) * height + 0.5));
            layoutParams.leftMargin = (int) (rectFs[i].left * width);
            layoutParams.topMargin = (int) (rectFs[i].top * height);

            dragImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            dragImageView.setPadding(1, 1, 1, 1);
            dragImageView.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));

            dragImageView.setOnViewTouchListener((x, y, view) -> {
                swapTiles(x, y, view);
            });

            // The tag holds the tile's path so that swapTiles can find both images by value.
            dragImageView.setTag(R.id.tag_image, imagePaths.get(i));
            GlideKt.withActivity(this)
                    .load(imagePaths.get(i))
                    .into(dragImageView);

            mFlImage.addView(dragImageView, layoutParams);
        }
    }

    /**
     * Called by a tile's touch listener with a point in screen coordinates, the same space
     * isPointInView uses. If the point is still inside the dragged tile nothing changes. Otherwise
     * the first other tile that contains the point swaps paths with the dragged one, both in
     * imagePaths and in the two tags, and both tiles are reloaded; indexOf finds the first match,
     * so duplicate paths swap their first occurrences.
     */
    private void swapTiles(Float x, Float y, View view) {
        if (!isPointInView(x, y, view)) {
            int childCount = mFlImage.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View child = mFlImage.getChildAt(j);
                if (child != view) {
                    if (isPointInView(x, y, child)) {
                        String url1 = (String) child.getTag(R.id.tag_image);
                        int index1 = imagePaths.indexOf(url1);
                        String url2 = (String) view.getTag(R.id.tag_image);
                        int index2 = imagePaths.indexOf(url2);

                        imagePaths.set(index1, url2);
                        imagePaths.set(index2, url1);
                        child.setTag(R.id.tag_image, url2);
                        view.setTag(R.id.tag_image, url1);
                        GlideKt.withActivity(this).load(view.getTag(R.id.tag_image)).into((ImageView) view);
                        GlideKt.withActivity(this).load(child.getTag(R.id.tag_image)).into((ImageView) child);
                        break;
                    }
                }
            }
        }
    }

    private void onPuzzleSelected(BaseQuickAdapter adapter, View view, int position) {
        // Rebuilds the collage with the tapped template, keeping the current modes.
        layoutPuzzle(this.adapter.getItem(position));
    }

    private void clearItemClick() {
        adapter.setOnItemClick(null, 0);
    }

    /**
     * Only the file name is stored, both in the media item and in savedNames, not the full path.
     */
    private static void recordSavedFile(MediaItem state, List savedNames, File file) {
        state.path = file.getName();
        savedNames.add(file.getName());
    }

    /**
     * Runs on an io thread from save. For each template path in order, it first collects the first
     * media item whose path equals that path. It then compresses each one into the resource
     * directory under a generated name that keeps the original extension, blocking until each file
     * is done. The returned list is the same states list the caller passed in.
     */
    private List compressImages(List states, List savedNames) throws Exception
    {

        List<String> paths = puzzle.getImagePaths();

        for (String path : paths) {
            for (MediaItem state1 : mediaBeans) {
                if (state1.path.equals(path)) {
                    states.add(state1);
                    break;
                }
            }
        }

        for (Iterator it2 = states.iterator(); it2.hasNext(); ) {

            MediaItem state = (MediaItem) it2.next();
            String path = state.path;
            // The extension is taken from the last dot onward, e.g. ".jpg" for a/b.jpg, and passed
            // to generateFileName.
            String fileName =  FileUtils.generateFileName(path.substring(path.lastIndexOf(".")));

            File file = new File(path);

            // A failed compression is logged and rethrown, so the save fails instead of posting
            // a puzzle with missing images.
            ImageCompressor2.with(App.getInstance())
                    .load(file)
                    .output(new File(FileUtils.getResourceDir(), fileName))
                    .quality(3)
                    .withSize(state.size)
                    .compress()
                    .doOnError(Throwable::printStackTrace)

                    .toBlocking()
                    .forEach(file1 -> {
                        recordSavedFile(state, savedNames, file1);
                    });
        }

        return states;

    }

    /**
     * The template's paths are replaced by the new file names before posting, so receivers see the
     * compressed names rather than the originals.
     */
    private void onSaveDone(List savedNames, List states, List list) {
        puzzle.setImagePaths(savedNames);
        EventBus.getDefault().post(new PuzzleSaveEvent(puzzle, states));
        finish();
    }


    public static void start(FragmentActivity context, ArrayList<MediaItem> beans) {
        Intent starter = new Intent(context, PhotoPuzzleActivity.class);

        starter.putExtra("mediaBeans", beans);
        context.startActivity(starter);
    }

    /**
     * Rebuilds the view's rectangle on screen: getDrawingRect supplies its size and the screen
     * position is added, so a 50x40 view at 100,200 with no scroll offset covers 100..150 by
     * 200..240; contains excludes the right and bottom edges.
     */
    public boolean isPointInView(float x, float y, View view) {
        Rect bounds = new Rect();
        view.getDrawingRect(bounds);

        int[] location = new int[2];

        view.getLocationOnScreen(location);
        bounds.left = location[0];
        bounds.top = location[1];
        bounds.right += location[0];
        bounds.bottom += location[1];

        return bounds.contains((int) x, (int) y);
    }


    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_puzzle);
        ButterKnife.bind(this);

        // The order of the media items here sets the initial tile order.
        mediaBeans = (ArrayList<MediaItem>) getIntent().getSerializableExtra("mediaBeans");


        if (CollectionUtils.isNotEmpty(mediaBeans)) {
            for (MediaItem media : mediaBeans) {
                imagePaths.add(media.path);
            }
        }

        String json = DefaultContentLoader.readAsset("puzzleImage/imageJson.json");
        json = json.trim();


        ArrayList<PuzzleBean> tempBeans = GsonUtil.fromJsonType(json, new TypeToken<ArrayList<PuzzleBean>>() {
        });
        // If parsing returns null, the template list stays empty.
        if (tempBeans != null) {
            puzzleBeans.addAll(tempBeans);
        }


        findViewById(R.id.tv_back).setOnClickListener(this::onBack);
        findViewById(R.id.save).setOnClickListener(this::save);


        ArrayList<PuzzleBean> beans = new ArrayList<>();
        for (PuzzleBean puzzleBean : puzzleBeans) {
             // Only templates with exactly one slot per image are offered, and each of them is
             // given the same imagePaths list.
             if(puzzleBean.getCount() == imagePaths.size()){
                 puzzleBean.setImagePaths(imagePaths);
                 beans.add(puzzleBean);
             }
        }

        this.adapter = new PhotoPuzzleAdapter(beans);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        int dp10 = DisplayUtils.dpToPxWithContext(getApplicationContext(),10.0f);

        SpaceItemDecoration decoration = new SpaceItemDecoration(dp10, dp10, dp10, dp10);
        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onPuzzleSelected);
        // Posted so that it runs on a later pass of the main thread, after the adapter and its
        // listener are set.
        mRecyclerView.post(this::clearItemClick);
    }


    /**
     * Needs a chosen template: with puzzle null, compressImages throws and the error is only
     * logged by Timber, so the screen stays open. savedNames and states are filled on the io
     * thread and read in onSaveDone only after the result has been delivered on the main thread.
     */
    public void save(View view) {
        List savedNames = new ArrayList();
        List states = new ArrayList();
        RxUtils.fromCallable(() -> {
            return this.compressImages(states, savedNames);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    this.onSaveDone(savedNames, states, list);
                }, Timber::e);

    }

    public void switchCompositionMode(View view) {
        // Cycles 0, 1, 2, 0 and picks the matching icon; if no template has been picked yet,
        // layoutPuzzle returns without doing anything.
        compositionMode++;
        compositionMode %= 3;

        mIvCompositionMode.setImageResource(compositionMode == 0 ? R.drawable.ic_pingpu : compositionMode == 1 ? R.drawable.ic_ztyw : R.drawable.ic_zwyt);

        layoutPuzzle(puzzle);
    }

    public void switchCorpMode(View view) {
        corpMode++;
        corpMode %= 3;
        // Cycles in the same way and shows the ratio label for the new mode.
        mTvCorp.setText(corpMode == 0 ? "1 : 1" : corpMode == 1 ? "3 : 4" : "16: 9");
        layoutPuzzle(puzzle);
    }
}
