/*
 * Binds the activity_upload_file layout, whose FrameLayout root holds a single RecyclerView found
 * under rv_upload_file_recycle. Either inflate overload ends in bind, which throws a
 * NullPointerException naming that id when the view is absent.
 */
package app.binding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;
import androidx.viewbinding.ViewBindings;

public final class UploadFileBinding {
    public final RecyclerView recyclerView;

    private final FrameLayout root;

    private UploadFileBinding(
        FrameLayout root,
        RecyclerView recyclerView
    ) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static UploadFileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UploadFileBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // inflate never attaches the view. addView runs only when attachToParent is true, and it
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_upload_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UploadFileBinding bind(View rootView) {
        // A missing view breaks out of the block, leaving its id for the error message.
        int id;
        missingId: {
            id = R.id.rv_upload_file_recycle;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Reached only when the recycler view was found. The root must be a FrameLayout, or
            // the cast throws ClassCastException.
            return new UploadFileBinding((FrameLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
