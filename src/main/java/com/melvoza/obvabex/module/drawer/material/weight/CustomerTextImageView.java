package com.melvoza.obvabex.module.drawer.material.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.datashow.YJRemoteViews;

/**
 * A picture cell of an image-text group that can also show a text item or a document item as a
 * picture: the text is drawn onto a card, a document is its file-type card (story_document_item)
 * drawn into a bitmap.
 */
public class CustomerTextImageView extends AppCompatImageView {

    private static final int CARD_WIDTH = 270;
    private static final int CARD_HEIGHT = 400;

    public CustomerTextImageView(Context context) {
        super(context);
    }

    public CustomerTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        setImageBitmap(createTextBitmap(text));
    }

    public void showDocument(View documentItemView, PictureItem item) {
        setImageBitmap(renderItemBitmap(documentItemView, item));
    }

    /** The text wrapped on a white card, 270 x 400 px, cut off at the card's foot. */
    public static Bitmap createTextBitmap(String text) {
        Bitmap bitmap = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(22);
        int padding = 16;
        StaticLayout layout = new StaticLayout(text == null ? "" : text, paint, CARD_WIDTH - 2 * padding,
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
        canvas.save();
        canvas.translate(padding, padding);
        canvas.clipRect(0, 0, CARD_WIDTH - 2 * padding, CARD_HEIGHT - 2 * padding);
        layout.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /** Fills the document card with the item's file name and type (icon and colour) and draws it. */
    public static Bitmap renderItemBitmap(View documentItemView, PictureItem item) {
        String fileName = item.getSystemPictureFile() != null ? item.getSystemPictureFile() : item.getFileName();
        int slot;
        switch (FileUtils.getFileType(fileName)) {
            case 1: slot = 0; break;
            case 3: slot = 1; break;
            case 4: slot = 2; break;
            case 5: slot = 3; break;
            default: slot = 4; break;
        }
        documentItemView.setBackgroundColor(Color.parseColor(YJRemoteViews.fileTypeColors[slot]));
        ImageView icon = documentItemView.findViewById(R.id.iv_document_icon);
        TextView name = documentItemView.findViewById(R.id.tv_document_name);
        if (icon != null) {
            icon.setImageResource(YJRemoteViews.fileTypeIcons[slot]);
        }
        if (name != null) {
            name.setText(fileName);
        }
        documentItemView.measure(View.MeasureSpec.makeMeasureSpec(CARD_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(CARD_HEIGHT, View.MeasureSpec.EXACTLY));
        documentItemView.layout(0, 0, CARD_WIDTH, CARD_HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888);
        documentItemView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
