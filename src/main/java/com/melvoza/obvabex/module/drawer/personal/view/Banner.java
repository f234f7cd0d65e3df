/*
 * Shows a looping image carousel on a ViewPager, with dot, number or title indicators picked by
 * `indicatorStyle`. `setImages` copies the data, and `start` then sets indicator visibility,
 * builds the page views and attaches the adapter. The page views come in as `itemCount + 2` pages,
 * where page 0 copies the last image and page `itemCount + 1` copies the first. Page listeners map
 * pager positions to real indexes with `toRealPosition` and jump without animation from a copy
 * page to its real page. A `TaskHandler` reposts `autoPlayRunnable` to advance pages, and touch,
 * attach and detach stop or restart it.
 */
package com.melvoza.obvabex.module.drawer.personal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.youth.banner.BannerScroller;

import handler.TaskHandler;
import listener.BannerClickListener;
import listener.BannerItemClickListener;
import loader.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Only read inside the banner click handler. No output uses it.
     */
    public String logTag;
    private Banner.BannerPagerAdapter pagerAdapter;
    private LinearLayout indicatorInside;
    private TextView titleText;
    private TextView numIndicator;
    private TextView insideNumIndicator;
    private LinearLayout titleView;
    private LinearLayout circleIndicator;
    private ImageView defaultImage;
    /**
     * Its private `mScroller` is swapped for a `BannerScroller` in `initScroller`, so page
     * animations last `scrollTime` ms.
     */
    private YjBannerViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Context context;
    private int delay;
    private boolean scrollable;
    /**
     * 1 and 4 put dots in `circleIndicator`, and 5 puts them in `indicatorInside`. 2 and 3 show
     * "n/N" text in `numIndicator` or `insideNumIndicator` instead. 3, 4 and 5 also show a title.
     */
    private int indicatorStyle;
    private int indicatorMargin;
    private int indicatorBackgroundWidth;
    private int indicatorBackgroundHeight;
    private int titleBackgroundColor;
    private int titleHeight;
    private int titleTextColor;
    private int titleTextSize;
    private int unselectedIndicatorRes;
    private int selectedIndicatorRes;
    private boolean autoPlay;
    private int defaultImageRes;
    private List<String> titles;
    /**
     * Holds the caller's items in order, one per real page. Each item is passed as-is to
     * `ImageLoader.displayImage`.
     */
    private List images;
    /**
     * Holds `itemCount + 2` views: a copy of the last image, the real images, then a copy of the
     * first. The adapter's page count is this list's size.
     */
    private List<View> imageViews;
    /**
     * Holds one dot per real image; index i matches real image i.
     */
    private List<ImageView> indicatorImages;
    private int scrollTime;
    private BannerItemClickListener onItemClickListener;
    private BannerClickListener bannerListener;
    private ImageLoader imageLoader;
    private int defaultWidth;
    private DisplayMetrics displayMetrics;
    private BannerScroller scroller;
    private int gravity;
    /**
     * Pager position of the dot currently drawn as selected. It starts at 1 because
     * `createIndicators` selects dot 0.
     */
    private int lastPosition;
    /**
     * Values 0 to 7 pick an `ImageView.ScaleType` in `setScaleType`. Any other value leaves views
     * as created.
     */
    private int scaleType;
    private int layout;
    /**
     * Number of real images. The padded pager has two more pages than this.
     */
    private int itemCount;
    /**
     * Pager position (0 to `itemCount + 1`) last selected or stepped to by auto play.
     */
    private int currentPosition;
    private TaskHandler timer;
    private Runnable autoPlayRunnable;

    public Banner(Context context) {
        this(context, (AttributeSet) null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.logTag = "banner";
        this.indicatorMargin = 5;
        this.indicatorStyle = 1;
        this.delay = 2000;
        this.scrollTime = 800;
        this.autoPlay = true;
        this.scrollable = true;
        this.selectedIndicatorRes = R.drawable.gray_radius;
        this.unselectedIndicatorRes = R.drawable.white_radius;
        this.layout = R.layout.item_banner;
        this.itemCount = 0;
        this.gravity = -1;
        this.lastPosition = 1;
        this.scaleType = 1;
        this.timer = new TaskHandler();
        // Each tick moves to `currentPosition % (itemCount + 1) + 1`. With 3 images, 1→2, 2→3 and
        // 3→4 animate, each followed by a delay; 4 is the copy of the first image. From 4 the next
        // value is 4 % 4 + 1 = 1. That jump is made without animation and the runnable is reposted
        // at once, so page 2 follows with no extra pause. The runnable stops rescheduling when
        // `autoPlay` is false or there is one image or none.
        this.autoPlayRunnable = new Runnable() {
            public void run() {
                if (Banner.this.itemCount > 1 && Banner.this.autoPlay) {
                    Banner.this.currentPosition = Banner.this.currentPosition % (Banner.this.itemCount + 1) + 1;
                    if (Banner.this.currentPosition == 1) {
                        Banner.this.viewPager.setCurrentItem(Banner.this.currentPosition, false);
                        Banner.this.timer.post(Banner.this.autoPlayRunnable);
                    } else {
                        Banner.this.viewPager.setCurrentItem(Banner.this.currentPosition);
                        Banner.this.timer.postDelayed(Banner.this.autoPlayRunnable, (long) Banner.this.delay);
                    }
                }

            }
        };
        this.context = context;
        this.titles = new ArrayList();
        this.images = new ArrayList();
        this.imageViews = new ArrayList();
        this.indicatorImages = new ArrayList();
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // Default dot size in px, one eightieth of screen width; a 1080 px wide screen gives 13
        // px.
        this.defaultWidth = this.displayMetrics.widthPixels / 80;
        this.initView(context, attrs);
    }

    /**
     * Makes a fresh dot per real image, with the first drawn selected. It clears both dot
     * containers first, so calling it again does not stack old dots.
     */
    private void createIndicators() {
        this.indicatorImages.clear();
        this.circleIndicator.removeAllViews();
        this.indicatorInside.removeAllViews();

        for (int i = 0; i < this.itemCount; ++i) {
            ImageView imageView = new ImageView(this.context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.indicatorBackgroundWidth, this.indicatorBackgroundHeight);
            params.leftMargin = this.indicatorMargin;
            params.rightMargin = this.indicatorMargin;
            if (i == 0) {
                imageView.setImageResource(this.selectedIndicatorRes);
            } else {
                imageView.setImageResource(this.unselectedIndicatorRes);
            }

            this.indicatorImages.add(imageView);
            switch (this.indicatorStyle) {
                case 1:
                case 4:
                    this.circleIndicator.addView(imageView, params);
                    break;
                case 2:
                case 3:
                default:
                    break;
                case 5:
                    this.indicatorInside.addView(imageView, params);
            }
        }

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attrs, the dot size and default image get their defaults and every other field
        // below keeps its earlier value.
        if (attrs == null) {
            this.indicatorBackgroundWidth = this.defaultWidth;
            this.indicatorBackgroundHeight = this.defaultWidth;
            this.defaultImageRes = R.drawable.no_banner;
            return;
        }

        // Attributes are read by index in `R.styleable.Banner`, and each index feeds the field it
        // is assigned to. Title fields default to -1, which `setTitleStyle` reads as "keep the
        // layout's value".
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        this.indicatorBackgroundWidth = typedArray.getDimensionPixelSize(8, this.defaultWidth);
        this.indicatorBackgroundHeight = typedArray.getDimensionPixelSize(6, this.defaultWidth);
        this.indicatorMargin = typedArray.getDimensionPixelSize(7, 5);
        this.selectedIndicatorRes = typedArray.getResourceId(4, R.drawable.gray_radius);
        this.unselectedIndicatorRes = typedArray.getResourceId(5, R.drawable.white_radius);
        this.scaleType = typedArray.getInt(3, this.scaleType);
        this.delay = typedArray.getInt(2, 2000);
        this.scrollTime = typedArray.getInt(10, 800);
        this.autoPlay = typedArray.getBoolean(9, true);
        this.titleBackgroundColor = typedArray.getColor(11, -1);
        this.titleHeight = typedArray.getDimensionPixelSize(12, -1);
        this.titleTextColor = typedArray.getColor(13, -1);
        this.titleTextSize = typedArray.getDimensionPixelSize(14, -1);
        this.layout = typedArray.getResourceId(1, R.layout.item_banner);
        this.defaultImageRes = typedArray.getResourceId(0, R.drawable.no_banner);
        typedArray.recycle();
    }

    private void setupIndicators() {
        // Empties the page views before `setImageList` rebuilds them.
        this.imageViews.clear();
        switch (this.indicatorStyle) {
            case 1:
            case 4:
            case 5:
                this.createIndicators();
                break;
            case 2:
                // Number styles start at "1/N" because the pager opens on the first real image.
                this.numIndicator.setText("1/" + this.itemCount);
                break;
            case 3:
                this.insideNumIndicator.setText("1/" + this.itemCount);
        }

    }

    private void initView(Context context, AttributeSet attrs) {
        this.imageViews.clear();
        // Attributes are read before inflating because they choose the `layout` resource to
        // inflate.
        this.initAttributes(context, attrs);
        View view = LayoutInflater.from(context).inflate(this.layout, this, true);
        this.defaultImage = view.findViewById(R.id.bannerDefaultImage);
        this.viewPager = view.findViewById(R.id.bannerViewPager);
        this.titleView = view.findViewById(R.id.titleView);
        this.circleIndicator = view.findViewById(R.id.circleIndicator);
        this.indicatorInside = view.findViewById(R.id.indicatorInside);
        this.titleText = view.findViewById(R.id.bannerTitle);
        this.numIndicator = view.findViewById(R.id.numIndicator);
        this.insideNumIndicator = view.findViewById(R.id.numIndicatorInside);
        this.defaultImage.setImageResource(this.defaultImageRes);
        this.initScroller();
    }

    /**
     * Reflection on the support ViewPager's private `mScroller` field. On any exception the
     * default scroller stays and only page animation speed differs.
     */
    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            this.scroller = new BannerScroller(this.viewPager.getContext());
            BannerScroller bannerScroller = this.scroller;
            bannerScroller.setDuration(this.scrollTime);
            scrollerField.set(this.viewPager, this.scroller);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    private void setIndicatorVisibility() {
        // 0 is `View.VISIBLE` and 8 is `View.GONE`. Indicators are hidden unless there are at
        // least two images.
        int visibility = this.itemCount > 1 ? 0 : 8;
        switch (this.indicatorStyle) {
            case 1:
                this.circleIndicator.setVisibility(visibility);
                break;
            case 2:
                this.numIndicator.setVisibility(visibility);
                break;
            case 3:
                this.insideNumIndicator.setVisibility(visibility);
                this.setTitleStyle();
                break;
            case 4:
                this.circleIndicator.setVisibility(visibility);
                this.setTitleStyle();
                break;
            case 5:
                this.indicatorInside.setVisibility(visibility);
                this.setTitleStyle();
        }

    }

    private void setupViewPager() {
        this.currentPosition = 1;
        // The listener is added only when the adapter is first made, so repeated `setImages` calls
        // do not register `this` twice.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new Banner.BannerPagerAdapter();
            this.viewPager.addOnPageChangeListener(this);
        }

        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setFocusable(true);
        // Position 1 is the first real image; position 0 is the copy of the last.
        this.viewPager.setCurrentItem(1);
        if (this.gravity != -1) {
            this.circleIndicator.setGravity(this.gravity);
        }

        // With one image there is nothing to loop, so swiping is turned off.
        if (this.scrollable && this.itemCount > 1) {
            this.viewPager.setScrollable(true);
        } else {
            this.viewPager.setScrollable(false);
        }

        if (this.autoPlay) {
            this.startAutoPlay();
        }
    }

    /**
     * With 3 images, i = 0 loads image 2, i = 1..3 load images 0..2, and i = 4 loads image 0. A
     * null or empty list only shows the default image and builds no pages. Without an image loader
     * the views are created but nothing is displayed in them.
     */
    private void setImageList(List<?> imagesUrl) {
        if (imagesUrl != null && imagesUrl.size() > 0) {
            this.defaultImage.setVisibility(View.GONE);
            this.setupIndicators();

            for (int i = 0; i <= this.itemCount + 1; ++i) {
                View imageView = null;
                // A view from the loader is used if it gives one; otherwise a plain `ImageView` is
                // made.
                if (this.imageLoader != null) {
                    imageView = this.imageLoader.createImageView(this.context);
                }

                if (imageView == null) {
                    imageView = new ImageView(this.context);
                }

                this.setScaleType((View) imageView);
                Object url = null;
                if (i == 0) {
                    url = imagesUrl.get(this.itemCount - 1);
                } else if (i == this.itemCount + 1) {
                    url = imagesUrl.get(0);
                } else {
                    url = imagesUrl.get(i - 1);
                }

                this.imageViews.add(imageView);
                if (this.imageLoader != null) {
                    this.imageLoader.displayImage(this.context, url, (View) imageView);
                }
            }
        } else {
            this.defaultImage.setVisibility(View.VISIBLE);
        }

    }

    private void setScaleType(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            switch (this.scaleType) {
                case 0:
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 1:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                case 3:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 6:
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 7:
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
            }

        }
    }

    private void setTitleStyle() {
        // Throws a `RuntimeException` whenever the title count differs from the image count. Every
        // title style reaches this check through `setIndicatorVisibility`.
        if (this.titles.size() != this.images.size()) {
            throw new RuntimeException("[Banner] --> The number of titles and images is different");
        } else {
            if (this.titleBackgroundColor != -1) {
                this.titleView.setBackgroundColor(this.titleBackgroundColor);
            }

            if (this.titleHeight != -1) {
                // -1 as the width is `MATCH_PARENT`.
                this.titleView.setLayoutParams(new RelativeLayout.LayoutParams(-1, this.titleHeight));
            }

            if (this.titleTextColor != -1) {
                this.titleText.setTextColor(this.titleTextColor);
            }

            if (this.titleTextSize != -1) {
                // Unit 0 is `TypedValue.COMPLEX_UNIT_PX`, which matches the pixel size read by
                // `getDimensionPixelSize`.
                this.titleText.setTextSize(0, (float) this.titleTextSize);
            }

            if (this.titles != null && this.titles.size() > 0) {
                this.titleText.setText((CharSequence) this.titles.get(0));
                this.titleText.setVisibility(View.VISIBLE);
                this.titleView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Maps a padded pager position to a real index. With 3 images, 0 → (−1 % 3) = −1 → 2, 2 → 1
     * and 4 → 0. `itemCount` must be above zero, or the modulo throws `ArithmeticException`.
     */
    public int toRealPosition(int position) {
        int realPosition = (position - 1) % this.itemCount;
        if (realPosition < 0) {
            realPosition += this.itemCount;
        }

        return realPosition;
    }

    /**
     * The list must not be null. Set the image loader and click listeners before this call,
     * because `start` builds the page views and the adapter straight away.
     */
    public void setImages(List<?> imageUrls) {
        this.images.clear();
        this.imageViews.clear();
        this.indicatorImages.clear();
        this.images.addAll(imageUrls);
        this.itemCount = this.images.size();
        this.start();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.autoPlay) {
            // 0 is `ACTION_DOWN`, which pauses play. 1, 3 and 4 (`UP`, `CANCEL`, `OUTSIDE`)
            // restart it with a full delay. The event is always passed on.
            switch (ev.getAction()) {
                case 0:
                    this.stopAutoPlay();
                    break;
                case 1:
                case 3:
                case 4:
                    this.startAutoPlay();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }

        // 0 is `SCROLL_STATE_IDLE` and 1 is `SCROLL_STATE_DRAGGING`. In both states, a copy page
        // is swapped for its real page without animation, so the loop never hits either end. On
        // idle this happens after the swipe settles; on dragging it happens before the user moves
        // far. With 3 images, position 4 becomes 1 and position 0 becomes 3.
        switch (state) {
            case 0:
                if (this.currentPosition == 0) {
                    this.viewPager.setCurrentItem(this.itemCount, false);
                } else if (this.currentPosition == this.itemCount + 1) {
                    this.viewPager.setCurrentItem(1, false);
                }
                break;
            case 1:
                if (this.currentPosition == this.itemCount + 1) {
                    this.viewPager.setCurrentItem(1, false);
                } else if (this.currentPosition == 0) {
                    this.viewPager.setCurrentItem(this.itemCount, false);
                }
        }

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pageChangeListener != null) {
            // The outer listener gets real indexes, not padded positions.
            this.pageChangeListener.onPageScrolled(this.toRealPosition(position), positionOffset, positionOffsetPixels);
        }

    }

    public void onPageSelected(int position) {
        this.currentPosition = position;
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(this.toRealPosition(position));
        }

        switch (this.indicatorStyle) {
            case 1:
            case 4:
            case 5:
                // `(p - 1 + itemCount) % itemCount` turns a padded position into a dot index. With
                // 3 images, position 4 → 6 % 3 = 0 and position 0 → 2 % 3 = 2. The old dot is
                // cleared before the new one is set, so only one dot is shown as selected.
                this.indicatorImages.get((this.lastPosition - 1 + this.itemCount) % this.itemCount).setImageResource(this.unselectedIndicatorRes);
                this.indicatorImages.get((position - 1 + this.itemCount) % this.itemCount).setImageResource(this.selectedIndicatorRes);
                this.lastPosition = position;
        }

        // Folds the copy pages to 1-based real numbers for "n/N" text and for `titles.get(position
        // - 1)`.
        if (position == 0) {
            position = this.itemCount;
        }

        if (position > this.itemCount) {
            position = 1;
        }

        switch (this.indicatorStyle) {
            case 2:
                this.numIndicator.setText(position + "/" + this.itemCount);
                break;
            case 3:
                this.insideNumIndicator.setText(position + "/" + this.itemCount);
                this.titleText.setText((CharSequence) this.titles.get(position - 1));
                break;
            case 4:
                this.titleText.setText((CharSequence) this.titles.get(position - 1));
                break;
            case 5:
                this.titleText.setText((CharSequence) this.titles.get(position - 1));
        }

    }

    /**
     * Only sets the flag. A running loop stops at its next tick when the flag is false, and play
     * resumes on the next `start`, attach or touch release.
     */
    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * Listeners are attached in `instantiateItem`, so pages built earlier keep the listener they
     * were given.
     */
    public Banner setOnItemClickListener(BannerItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /**
     * Receives real indexes from `onPageScrolled` and `onPageSelected`, but the raw scroll state.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOffscreenLimit(int limit) {
        if (this.viewPager != null) {
            this.viewPager.setOffscreenPageLimit(limit);
        }

        return this;
    }

    /**
     * Order matters: visibility and title setup read `itemCount` and `images`, the page views must
     * exist before the adapter is attached, and `setupViewPager` then starts auto play.
     */
    public Banner start() {
        this.setIndicatorVisibility();
        this.setImageList(this.images);
        this.setupViewPager();
        return this;
    }

    public void startAutoPlay() {
        // Removing first keeps repeated calls from stacking several runnables. The first step
        // comes one `delay` later.
        this.timer.removeCallbacks(this.autoPlayRunnable);
        this.timer.postDelayed(this.autoPlayRunnable, (long) this.delay);
    }

    public void stopAutoPlay() {
        this.timer.removeCallbacks(this.autoPlayRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.autoPlay) {
            this.startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the runnable from posting again after the view leaves the window.
        this.stopAutoPlay();
        super.onDetachedFromWindow();
    }

    class BannerPagerAdapter extends PagerAdapter {
        public BannerPagerAdapter() {
        }

        /**
         * Equals `itemCount + 2` after `setImageList`, or 0 when there are no images.
         */
        public int getCount() {
            return Banner.this.imageViews.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the prebuilt view for this position instead of making one. When both listeners are
         * set, the item listener's `setOnClickListener` replaces the banner one. The banner
         * listener gets the padded position and the item listener gets the real index.
         */
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView((View) Banner.this.imageViews.get(position));
            View view = (View) Banner.this.imageViews.get(position);
            if (Banner.this.bannerListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        String tag = Banner.this.logTag;
                        Banner.this.bannerListener.onBannerClick(position);
                    }
                });
            }

            if (Banner.this.onItemClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Banner.this.onItemClickListener.onItemClick(Banner.this.toRealPosition(position));
                    }
                });
            }

            return view;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view from the pager. It stays in `imageViews`, so it can be added
            // again.
            container.removeView((View) object);
        }
    }

}
