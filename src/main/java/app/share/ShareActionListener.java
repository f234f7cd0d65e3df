/*
 * Reports the result of a ShareSDK share action as a short Snackbar on the activity's window.
 * Cancel and success show fixed texts, and an error shows a string resource chosen by the kind of
 * failure.
 */
package app.share;

import android.app.Activity;
import android.support.design.widget.Snackbar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.melvoza.obvabex.R;

import java.util.HashMap;

/**
 * PlatformActionListener 相关的回调处理业务类。
 *
 */
public class ShareActionListener implements PlatformActionListener {

    /**
     * Supplies both the decor view the Snackbar attaches to and the resources for the error texts.
     */
    private Activity activity;

    public ShareActionListener(Activity act) {
        activity=act;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Snackbar.make(activity.getWindow().getDecorView(),"取消分享",Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> result) {
        Snackbar.make(activity.getWindow().getDecorView(),"分享成功",Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Branches are tried in order. A missing WeChat client or an unsupported timeline both show
     * the WeChat-unavailable text, and a throwable whose text contains "prevent duplicate
     * publication" shows the duplicate text. Anything else shows the generic failure text.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        String text = null;
        if(t instanceof WechatClientNotExistException){
            text=activity.getResources().getString(R.string.wechat_client_inavailable);
        }
        else if(t instanceof WechatTimelineNotSupportedException){
            text=activity.getResources().getString(R.string.wechat_client_inavailable);
        }
        else if(t instanceof Throwable && t.toString()!=null && t.toString().contains("prevent duplicate publication") ){
            text=activity.getResources().getString(R.string.prevent_duplicate);
        }
        else if(t.toString().contains("error") ){
            text=activity.getResources().getString(R.string.share_failed_error);
        }
        else{
            text=activity.getResources().getString(R.string.share_failed_error);
        }

        Snackbar.make(activity.getWindow().getDecorView(),text,Snackbar.LENGTH_SHORT).show();
    }
}
