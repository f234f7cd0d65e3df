/*
 * Builds styled text piece by piece. A SpanBuilder holds one current text and the pending
 * attributes set by its chained setters. Each append or build first adds that text to one growing
 * SpannableStringBuilder and turns the pending attributes into spans over exactly its range. Every
 * attribute is then reset, so attributes apply to one piece only. Setters must therefore come
 * after the append of the text they style and before the next append or build.
 */
package app.ui2;

import android.content.Context;
import density.DensityUtils;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

/**
 * A utility class for applying spans to CharSequence.
 * This class it is meant to work like a StringBuilder but with spannable objects.
 * Spans are applied with the flag Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, except quote and
 * bullet spans.
 */
public class SpanUtils {

    /**
     * Same as newBuilder; the message becomes the first piece and is styled by the setters that
     * follow.
     */
    public static SpanBuilder getBuilder(CharSequence message, Context context) {
        return newBuilder(message, context);
    }

    public static SpanBuilder newBuilder(CharSequence message, Context context) {
        return new SpanBuilder(message, context);
    }

    /**
     * <p>Allows the SpanBuilder class to create spanned Strings.</p>
     */
    public static class SpanBuilder {

        /**
         * Flag passed to most setSpan calls; it is reset to SPAN_EXCLUSIVE_EXCLUSIVE after each
         * flush.
         */
        private int spanFlags;

        private String url;
        private int absoluteSize;
        private Uri uri;
        private float relativeSize;
        private CharSequence text;
        private int backgroundColor;
        private ClickableSpan clickSpan;
        private SpannableStringBuilder spannable;
        private Layout.Alignment alignment;
        private float scaleX;
        private int foregroundColor;
        private String typeface;
        private Bitmap bitmap;
        private Drawable drawable;

        private int bulletGapWidth;
        private float blurRadius;
        private int leadingMarginFirst;
        private int leadingMarginRest;
        private int quoteColor;
        private int bulletColor;
        private int drawableRes;
        private BlurMaskFilter.Blur blurStyle;
        private Context context;


        private boolean bold;
        private boolean italic;
        private boolean boldItalic;
        private boolean underline;
        private boolean superscript;
        private boolean subscript;
        private boolean strikethrough;

        private boolean hasBlur;
        private boolean hasBullet;
        private boolean hasBitmap;
        private boolean hasUri;
        private boolean hasDrawableRes;
        private boolean hasDrawable;
        private boolean hasLeadingMargin;

        /**
         * Sentinel for the three color fields: a color equal to it means no span, so that exact
         * color can't be applied as a foreground, background or quote color.
         */
        private int defaultColor =  0x12000000;

        private SpanBuilder(CharSequence message, Context context) {
            this.text = message;
            // Spans start as EXCLUSIVE_EXCLUSIVE, so text appended right at a span's edge doesn't
            // extend it.
            spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            foregroundColor = defaultColor;
            backgroundColor = defaultColor;
            quoteColor = defaultColor;
            // -1 marks relativeSize and scaleX as unset; absoluteSize uses 0 for the same purpose,
            // and the boolean has-flags mark the rest.
            relativeSize = -1;
            scaleX = -1;
            // The shared output: every flush appends to it, and build returns this same instance.
            spannable = new SpannableStringBuilder();
            this.context = context;
        }

        private void applyPendingSpans() {
            // start is taken before the append, so every span below covers only the newly added
            // text; e.g. with "ab" already built and text "cd", the spans cover 2 to 4.
            int start = spannable.length();
            spannable.append(text);
            int flag = spanFlags;
            int end = spannable.length();
            if (foregroundColor != defaultColor) {
                spannable.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
                foregroundColor = defaultColor;
            }
            if (backgroundColor != defaultColor) {
                spannable.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flag);
                backgroundColor = defaultColor;
            }
            if (hasLeadingMargin) {
                spannable.setSpan(
                        new LeadingMarginSpan.Standard(leadingMarginFirst, leadingMarginRest),
                        start, end, flag);
                hasLeadingMargin = false;
            }
            if (quoteColor != defaultColor) {
                spannable.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = defaultColor;
            }
            if (hasBullet) {
                spannable.setSpan(new BulletSpan(bulletGapWidth, bulletColor), start, end, 0);
                hasBullet = false;
            }

            // Compared with -1 exactly, so any other value, including 0, gets a RelativeSizeSpan.
            if (relativeSize != -1.0f) {
                spannable.setSpan(new RelativeSizeSpan(relativeSize), start, end, flag);
                relativeSize = -1.0f;
            }
            if (scaleX != -1.0f) {
                spannable.setSpan(new ScaleXSpan(scaleX), start, end, flag);
                scaleX = -1.0f;
            }

            if (strikethrough) {
                spannable.setSpan(new StrikethroughSpan(), start, end, flag);
                strikethrough = false;
            }
            if (underline) {
                spannable.setSpan(new UnderlineSpan(), start, end, flag);
                underline = false;
            }
            if (superscript) {
                spannable.setSpan(new SuperscriptSpan(), start, end, flag);
                superscript = false;
            }
            if (subscript) {
                spannable.setSpan(new SubscriptSpan(), start, end, flag);
                subscript = false;
            }
            // bold, italic and boldItalic are independent, so setting more than one stacks several
            // StyleSpans on the same range.
            if (bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
                bold = false;
            }
            if (italic) {
                spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flag);
                italic = false;
            }
            if (boldItalic) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, flag);
                boldItalic = false;
            }

            if (typeface != null) {
                spannable.setSpan(new TypefaceSpan(typeface), start, end, flag);
                typeface = null;
            }
            if (alignment != null) {
                spannable.setSpan(new AlignmentSpan.Standard(alignment), start, end, flag);
                alignment = null;
            }


            // Only one image span is set per piece, chosen in the order bitmap, drawable, uri,
            // resource. Only the chosen one is cleared, so a lower-priority image left set applies
            // to the next piece.
            if (hasBitmap || hasDrawable || hasUri || hasDrawableRes) {

                if (hasBitmap) {
                    spannable.setSpan(new ImageSpan(context, bitmap), start, end, flag);
                    bitmap = null;
                    hasBitmap = false;

                } else if (hasDrawable) {
                    spannable.setSpan(new ImageSpan(drawable), start, end, flag);
                    drawable = null;
                    hasDrawable = false;

                } else if (hasUri) {
                    spannable.setSpan(new ImageSpan(context, uri), start, end, flag);
                    uri = null;
                    hasUri = false;
                }

                else {

                    // Resource images use CenteredImageSpan, with DensityUtils.dp2px(context, 2f)
                    // as the upward offset.
                    spannable.setSpan(new CenteredImageSpan(context, drawableRes, DensityUtils.dp2px(context, 2f)), start, end, flag);

                    drawableRes = 0;
                    hasDrawableRes = false;
                }
            }
            if (clickSpan != null) {
                // clickSpan and url can both be set, which gives one piece two clickable spans.
                spannable.setSpan(clickSpan, start, end, flag);
                clickSpan = null;
            }
            if (url != null) {
                spannable.setSpan(new URLSpan(url), start, end, flag);
                url = null;
            }

            if (hasBlur) {
                // The blur span is added only when hasBlur is true; blurRadius and blurStyle are
                // read only then.
                spannable.setSpan(
                        new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)),
                        start, end, flag);
                hasBlur = false;
            }
            if (absoluteSize != 0) {
                // The true argument makes absoluteSize a dp value, so setFontSize(14) gives 14 dp
                // text.
                spannable.setSpan(new AbsoluteSizeSpan(absoluteSize, true), start, end, flag);
                absoluteSize = 0;
            }
            // set default flag
            spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        }

        /**
         * Sets the chain next text that will have different attributes
         *
         * @param text the text
         * @return the SpanBuilder object
         */
        public SpanBuilder append(CharSequence text) {
            // Flushes the previous piece with its attributes before the new text replaces it.
            applyPendingSpans();
            this.text = text;
            return this;
        }

        /**
         * Apply the attributes and return the Spanned String
         *
         * @return the SpannableString for the text
         */
        public SpannableStringBuilder build() {
            // The current text is appended on every call, so a second build adds it once more, now
            // without the attributes the first build cleared.
            applyPendingSpans();
            return spannable;
        }

        /**
         * Static alias of SpanUtils.newBuilder.
         */
        public static SpanBuilder of(CharSequence message, Context context) {
            return newBuilder(message, context);
        }

        public SpannableStringBuilder create() {
            return build();
        }

        public SpanBuilder setBold() {
            return bold();
        }

        /** The same size as setAbsoluteSize (dp). */
        public SpanBuilder setFontSize(int size) {
            return setAbsoluteSize(size);
        }

        public SpanBuilder fontSize(int size) {
            return setAbsoluteSize(size);
        }

        public SpanBuilder setTextSize(int size) {
            return setAbsoluteSize(size);
        }

        /** Attributes set after this call go to the current text, as after append. */
        public SpanBuilder newSpan() {
            return this;
        }

        /**
         * Sets the span attribute typeface to Bold
         *
         * @return the SpanBuilder object
         */
        public SpanBuilder bold() {
            bold = true;
            return this;
        }

        public SpanBuilder setClickSpan(ClickableSpan clickSpan) {
            // The given span object itself is attached, so reusing one instance on several pieces
            // moves it to the last range set.
            this.clickSpan = clickSpan;
            return this;
        }

        public SpanBuilder setForegroundColor(int color) {
            // Any value other than defaultColor produces a ForegroundColorSpan at the next flush.
            this.foregroundColor = color;
            return this;
        }


        public SpanBuilder setDrawableRes(int resid) {
            this.drawableRes = resid;
            // Must be a drawable resource id, since the flush builds a CenteredImageSpan from it
            // with the builder's context.
            hasDrawableRes = true;
            return this;
        }


        public SpanBuilder setAbsoluteSize(int sizeDp) {
            // A size of 0 leaves the text size unchanged, because the flush treats 0 as unset.
            this.absoluteSize = sizeDp;
            return this;
        }


        public SpanBuilder underline() {
            underline = true;
            return this;
        }

        public SpanBuilder setUrl(String url) {
            // Becomes a URLSpan over the current piece; null means no link.
            this.url = url;
            return this;
        }
    }
}
