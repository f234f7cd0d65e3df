package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;

/**
 * The views of the About screen (R.layout.activity_about), found once.
 */
public final class AboutBinding {
    private final LinearLayout root;
    public final TextView tvVersion;
    public final TextView buttonVersionCheck;
    public final TextView tvUserContract;
    public final TextView tvPrivacyPolicy;
    public final TextView tvThirdPartySdk;
    public final TextView cancellationAccount;
    public final TextView oldDataImport;

    private AboutBinding(LinearLayout root) {
        this.root = root;
        tvVersion = root.findViewById(R.id.tv_version);
        buttonVersionCheck = root.findViewById(R.id.button_versionCheck);
        tvUserContract = root.findViewById(R.id.tv_user_contract);
        tvPrivacyPolicy = root.findViewById(R.id.tv_privacy_policy);
        tvThirdPartySdk = root.findViewById(R.id.tv_third_party_sdk);
        cancellationAccount = root.findViewById(R.id.cancellation_account);
        oldDataImport = root.findViewById(R.id.old_data_import);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static AboutBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_about, (ViewGroup) null, false);
        return new AboutBinding((LinearLayout) root);
    }
}
