/*
 * Shows a topic from a RandomProfile in a bottom-anchored dialog with avatar, texts, relative
 * time, photo grid, like avatars, comments and a like counter. The constructor prepares the icons
 * and the avatar background, and onCreate builds and binds all views. toggleZan writes the new
 * like state and count back into the same topic object, so the caller's object sees the change.
 */
package app.quaretix.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.quaretix.adapter.QuareTixTopicContentPhotoAdapter;
import com.melvoza.obvabex.module.quaretix.adapter.QuareTixTopicZanAdapter;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.display.DisplayUtils;
import app.demo.RandomProfile;
import app.image2.RoundedCornersTransformation;
import app.nest.member.CommentListAdapter;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class QuareTixTopicDialog extends AppCompatDialog {

    /**
     * Bounds are set in the constructor because setCompoundDrawables draws a drawable only within
     * bounds already set on it.
     */
    private Drawable zanIcon;
    private Drawable zanIconChecked;
    /**
     * Rounded grey fill used as both the placeholder and the error image for the avatar.
     */
    private GradientDrawable cornerBackground;
    /**
     * Read during onCreate and mutated by toggleZan.
     */
    private RandomProfile topic;

    public QuareTixTopicDialog(Context context, RandomProfile topic) {
        super(context);
        this.topic = topic;
        zanIcon = ContextCompat.getDrawable(context, R.drawable.small_nest_zan);
        zanIconChecked = ContextCompat.getDrawable(context, R.drawable.small_nest_zan_ed);
        zanIcon.setBounds(0, 0, zanIcon.getMinimumWidth(), zanIcon.getMinimumHeight());
        zanIconChecked.setBounds(0, 0, zanIconChecked.getMinimumWidth(), zanIconChecked.getMinimumHeight());
        cornerBackground = new GradientDrawable();
        cornerBackground.setColor(Color.parseColor("#EAEAEA"));
        cornerBackground.setCornerRadius(DisplayUtils.dpToPx(4.0F));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.small_nest_topic_detail_dialog);
        if (getWindow() != null) {
            // A ColorDrawable with no color is transparent, so only the layout's own rounded white
            // background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // The window is 30dp narrower and 100dp shorter than the screen and sits at the
            // bottom, so the top strip of the screen stays uncovered.
            getWindow().getAttributes().width = App.screenWidth - DisplayUtils.dpToPx(30.0F);
            getWindow().getAttributes().height = App.screenHeight - DisplayUtils.dpToPx(100.0F);
            getWindow().getAttributes().gravity = Gravity.BOTTOM;
            getWindow().setWindowAnimations(R.style.anim_popup_dir);
        }
        RelativeLayout greyFrameLayout = findViewById(R.id.rl_small_nest_dialog_comment_details_parent);
        GradientDrawable greyLayoutDrawable = new GradientDrawable();
        greyLayoutDrawable.setColor(Color.WHITE);
        int radius = DisplayUtils.dpToPx(10.0F);
        // Only the top corners are rounded
        greyLayoutDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        greyFrameLayout.setBackground(greyLayoutDrawable);

        ImageView avatar = findViewById(R.id.iv_small_nest_topic_detail_dialog_head);
        GlideKt.withContext(getContext())
                .load(topic.getAvatarUrl())
                .placeholder(cornerBackground)
                .error(cornerBackground)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCornersTransformation(DisplayUtils.dpToPx(4.0F))))
                .into(avatar);
        TextView subtitle = findViewById(R.id.tv_small_nest_topic_detail_dialog_title);
        TextView title = findViewById(R.id.tv_small_nest_topic_detail_dialog_content);
        TextView time = findViewById(R.id.tv_small_nest_topic_detail_dialog_time);
        subtitle.setText(topic.getSubtitle());
        title.setText(topic.getTitle());
        // The absolute value makes a timestamp in the future also read as time ago. Each branch
        // divides diff down one unit: 7200 s becomes 120 min, then 2, giving "2小时前". Months count
        // as 30 days and years as 12 months, so 400 days becomes 13 months and then 1 year.
        long diff = Math.abs(topic.getTimestamp() - System.currentTimeMillis());
        diff /= 1000;
        String timeStr;
        if (diff < 60) {
            timeStr = diff + "秒前";
        } else if ((diff = diff / 60) < 60) {
            timeStr = diff + "分钟前";
        } else if ((diff = diff / 60) < 24) {
            timeStr = diff + "小时前";
        } else if ((diff = diff / 24) < 30) {
            timeStr = diff + "天前";
        } else if ((diff = diff / 30) < 12) {
            timeStr = diff + "个月前";
        } else {
            timeStr = (diff = diff / 12) + "年前";
        }
        time.setText(timeStr);
        RecyclerView photoRv = findViewById(R.id.rv_small_nest_topic_detail_dialog_photo);
        // Two or fewer images use one column and more use three; an empty list still gets a
        // one-column grid.
        photoRv.setLayoutManager(new GridLayoutManager(getContext(), topic.getImageUrls().size() <= 2 ? 1 : 3));
        photoRv.setFocusableInTouchMode(false);
        photoRv.setNestedScrollingEnabled(false);
        photoRv.requestFocus();
        // With exactly two images only the first one is shown
        final List<String> photos = topic.getImageUrls().size() == 2 ? topic.getImageUrls().subList(0, 1) : topic.getImageUrls();
        QuareTixTopicContentPhotoAdapter photoAdapter = new QuareTixTopicContentPhotoAdapter(photos);
        photoRv.setAdapter(photoAdapter);
        RecyclerView zanRv = findViewById(R.id.rv_small_nest_topic_detail_dialog_zan);
        LinearLayout zanLl = findViewById(R.id.ll_small_nest_topic_detail_dialog_zan);
        View zanCircularV = findViewById(R.id.v_small_nest_topic_detail_dialog_zan_circular);
        // The like row and its circular marker are hidden together when there are no avatar URLs.
        zanLl.setVisibility(topic.getAvatarUrls().size() == 0 ? View.GONE : View.VISIBLE);
        zanCircularV.setVisibility(zanLl.getVisibility());
        zanRv.setFocusableInTouchMode(false);
        zanRv.setNestedScrollingEnabled(false);
        zanRv.requestFocus();
        zanRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        QuareTixTopicZanAdapter zanAdapter = new QuareTixTopicZanAdapter(topic.getAvatarUrls());
        zanRv.setAdapter(zanAdapter);
        RecyclerView commentRv = findViewById(R.id.rv_small_nest_topic_detail_dialog_comment);
        commentRv.setFocusableInTouchMode(false);
        commentRv.requestFocus();
        commentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Gets the same avatar URL list as the like row, plus the topic's own avatar URL.
        final CommentListAdapter commentAdapter = new CommentListAdapter(topic.getAvatarUrls(), topic.getAvatarUrl());
        commentRv.setAdapter(commentAdapter);
        EditText et = findViewById(R.id.ll_small_nest_topic_detail_dialog_add);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. The trimmed text is passed even when it is empty,
                // the field is cleared, and the list scrolls to position getItemCount() - 1. Other
                // actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String comment = v.getText().toString().trim();
                    commentAdapter.addMyComment(comment);
                    v.setText(null);
                    commentRv.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                    return true;
                }
                return false;
            }
        });
        TextView zan = findViewById(R.id.tv_small_nest_topic_detail_dialog_zan);
        // Setting null and then appending leaves just the suffix when the count is zero or below,
        // and the count followed by the suffix otherwise.
        zan.setText(topic.getCount() > 0 ? String.valueOf(topic.getCount()) : null);
        zan.append("赞");
        zan.setCompoundDrawables(topic.isLiked() ? zanIconChecked : zanIcon, null, null, null);
        zan.setOnClickListener(this::toggleZan);
    }

    /**
     * Flips the like state and moves the count by one in that direction. For example, count 5 and
     * not liked becomes liked with 6, and a second click returns it to 5. The label and icon are
     * then redrawn the same way onCreate draws them.
     */
    private void toggleZan(View view) {
        boolean liked = !topic.isLiked();
        int count = topic.getCount() + (liked ? 1 : -1);
        topic.setCount(count);
        topic.setLiked(liked);
        TextView zan = (TextView) view;
        zan.setText(count > 0 ? String.valueOf(count) : null);
        zan.append("赞");
        zan.setCompoundDrawables(liked ? zanIconChecked : zanIcon, null, null, null);
        zan.setOnClickListener(this::toggleZan);
    }
}
