/*
 * Ties the gallery's drag permission to the multi-select flag of a GalleryMediaAdapter, so the
 * drawer layout can read and clear it through this view.
 */
package com.melvoza.obvabex.module.rich.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvoza.obvabex.module.rich.adapter.GalleryMediaAdapter;

public class GalleryRecyclerView extends RecyclerView {

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns false when there is no adapter or the adapter is of another type.
     */
    public boolean isDragAllowed(){
        if(getAdapter() instanceof GalleryMediaAdapter){
            return ((GalleryMediaAdapter)getAdapter()).isMultiSelect();
        }else return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_MOVE:


                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }


    /**
     * With any other adapter, or none, the call has no effect.
     */
    public void setCanDrag(boolean canDrag) {
        if(getAdapter() instanceof GalleryMediaAdapter)
            ((GalleryMediaAdapter)getAdapter()).setMultiSelect(canDrag);
    }
}
