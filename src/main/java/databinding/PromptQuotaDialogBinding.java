package databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvoza.obvabex.R;

/**
 * Holds the views of the prompt_quota_dialog layout (PromptQuotaDialog).
 */
public final class PromptQuotaDialogBinding {
    public final TextView vipHintView;
    public final ProgressBar loadingView;
    public final RecyclerView recommendList;
    public final TextView noRecommendView;
    public final Button cancelButton;
    public final Button watchButton;
    private final LinearLayout root;

    private PromptQuotaDialogBinding(LinearLayout root) {
        this.root = root;
        vipHintView = root.findViewById(R.id.vip_hint_view);
        loadingView = root.findViewById(R.id.loading_view);
        recommendList = root.findViewById(R.id.recommend_list);
        noRecommendView = root.findViewById(R.id.no_recommend_view);
        cancelButton = root.findViewById(R.id.cancel_button);
        watchButton = root.findViewById(R.id.watch_button);
    }

    public static PromptQuotaDialogBinding inflate(LayoutInflater inflater) {
        return new PromptQuotaDialogBinding((LinearLayout) inflater.inflate(R.layout.prompt_quota_dialog, null, false));
    }

    public View getRoot() {
        return root;
    }
}
