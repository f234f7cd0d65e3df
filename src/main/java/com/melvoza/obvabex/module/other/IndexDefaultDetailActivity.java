/*
 * Shows the detail page for one default home-screen card in a WebView and lets the user delete
 * that card. start() packs the card and its list position into the intent, and onCreate reads them
 * back with the same keys. It then picks one of six help pages by the card's id, or shows a
 * no-network notice. The delete button removes the card through IndexDefaultInfoDao, asks the home
 * fragment to refresh over EventBus and closes. Pages can call into the app through a JsBridge
 * object registered as "myObj".
 */
package com.melvoza.obvabex.module.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import config.ApiConfig;
import network.NetworkUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Index_DefaultInfo;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import org.greenrobot.eventbus.EventBus;

import app.database.dao.IndexDefaultInfoDao;

/**
 * 首页显示详情页面
 */
public class IndexDefaultDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the "POSITION" extra; -1 means no position was supplied, and it then stops the
     * refresh event after a delete.
     */
    private int position;
    private WebView webView;
    private Index_DefaultInfo info;

    /**
     * The keys "indexDefaultInfo" and "POSITION" must match the ones onCreate reads, or the screen
     * opens with no card.
     */
    public static void start(Context context, int position, Index_DefaultInfo info){
        Intent intent = new Intent(context, IndexDefaultDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("indexDefaultInfo", info);
        bundle.putInt("POSITION", position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_default_detail);

        // 初始化WebView
        webView = (WebView) findViewById(R.id.index_Default_Detail);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the JsBridge methods marked with @JavascriptInterface through the
        // global name "myObj".
        webView.addJavascriptInterface(new JsBridge(this), "myObj");

        // 控件创建
        ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
        ImageView iv_delete = (ImageView) findViewById(R.id.iv_delete);
        FontTextView no_network = (FontTextView) findViewById(R.id.index_no_network);
        btn_close.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        // 获取数据
        Intent intent = getIntent();
        info = (Index_DefaultInfo) intent.getSerializableExtra("indexDefaultInfo");
        // Defaults to -1 when the extra is absent.
        position = intent.getIntExtra("POSITION",-1);

        // 加载
        if (info != null) {
            String mUrl;
            boolean network = NetworkUtils.isNetworkAvailable(this);
            if (network){
                no_network.setVisibility(View.GONE);
                // Only ids 1 to 6 load a page; any other id loads nothing while the no-network
                // notice stays hidden, which leaves the WebView blank.
                switch (info.getId()){
                    case 1: mUrl = ApiConfig.BASE_URL+"help/index/index_favorite.html";
                        webView.loadUrl(mUrl);
                        break;
                    case 2: mUrl = ApiConfig.BASE_URL+"help/index/index_diary.html";
                        webView.loadUrl(mUrl);
                        break;
                    case 3: mUrl = ApiConfig.BASE_URL+"help/index/index_remind.html";
                        webView.loadUrl(mUrl);
                        break;
                    case 4: mUrl = ApiConfig.BASE_URL+"help/index/index_notebook.html";
                        webView.loadUrl(mUrl);
                        break;
                    case 5: mUrl = ApiConfig.BASE_URL+"help/index/index_fast_account.html";
                        webView.loadUrl(mUrl);
                        break;
                    case 6: mUrl = ApiConfig.BASE_URL+"help/index/index_today.html";
                        webView.loadUrl(mUrl);
                        break;
                }
            }else {
                // The network is checked once, so this notice stays even if the connection comes
                // back.
                webView.setVisibility(View.GONE);
                no_network.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close: finish(); break;
            case R.id.iv_delete: { // 删除
                if (info != null){
                    // 删除
                    IndexDefaultInfoDao dao = new IndexDefaultInfoDao();
                    // The delete runs by id whether or not the page loaded, and the screen closes
                    // afterwards in every case.
                    dao.delete(info.getId());

                    // 刷新页面
                    if (position != -1){
                        EventBus.getDefault().post("event_home_fragment_refresh");
                    }
                }
                finish();
                break;
            }
            default: break;
        }
    }

    /*
        供网页 JavaScript 调用的对象
     */
    public class JsBridge {
        Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getAndroidMethod(String name){
            // Shows the name passed in by the page, followed by a fixed suffix, as a long toast.
            Toast.makeText(context, name + "；Android界面", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same label in onResume and onPause, which pairs each visible
        // period of this page in the statistics.
        StatService.onPageStart(this, "首页默认数据展示");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "首页默认数据展示");
    }

}
