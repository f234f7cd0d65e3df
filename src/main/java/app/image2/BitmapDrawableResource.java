/*
 * Adapts a Bitmap resource so it can be handed out as a BitmapDrawable. Size, initialization and
 * recycling are forwarded to the wrapped resource, and only get builds a drawable.
 */
package app.image2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.imageutil.Preconditions;

import app.engine.Initializable;
import app.engine.Resource2;

public final class BitmapDrawableResource implements Resource2<BitmapDrawable>, Initializable {
    private final Resources resources;
    private final Resource2<Bitmap> bitmapResource;

    /**
     * Returns null for a null bitmap resource instead of throwing, but a null Resources still
     * fails the constructor's check.
     */
    public static Resource2<BitmapDrawable> create(Resources resources, Resource2<Bitmap> bitmapResource) {
        return bitmapResource == null?null:new BitmapDrawableResource(resources, bitmapResource);
    }

    private BitmapDrawableResource(Resources resources, Resource2<Bitmap> bitmapResource){
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapResource = Preconditions.checkNotNull(bitmapResource);
    }

    @Override
    public void initialize() {
        Resource2<Bitmap> resource = this.bitmapResource;
        // Forwards only when the wrapped resource supports initialization; otherwise the call has
        // no effect.
        if(resource instanceof Initializable) {
            ((Initializable)resource).initialize();
        }

    }

    @Override
    public int getSize() {
        return this.bitmapResource.getSize();
    }

    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public BitmapDrawable get() {
        // Each call creates a new BitmapDrawable around the same bitmap, so drawables from
        // separate calls are distinct objects sharing one Bitmap.
        return new BitmapDrawable(this.resources, this.bitmapResource.get());
    }

    @Override
    public void recycle() {
        this.bitmapResource.recycle();
    }
}
