package com.melvoza.obvabex.module.traffic.route;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.WalkPath;
import com.baidu.mobstat.StatService;
import com.melvoza.obvabex.R;

import app.route.BusRouteFormatter;
import map.route.ui.WalkStepAdapter;

/**
 * The steps of one walking route, opened from the route search's bottom panel with extra
 * "walk_path".
 */
public class WalkRouteDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_step_detail);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WalkPath path = getIntent().getParcelableExtra("walk_path");
        ((TextView) findViewById(R.id.title_center)).setText("步行路线详情");
        if (path == null) {
            return;
        }
        String dur = BusRouteFormatter.formatDuration((int) path.getDuration());
        String dis = BusRouteFormatter.formatDistance((int) path.getDistance());
        ((TextView) findViewById(R.id.firstline)).setText(dur + "(" + dis + ")");
        ListView stepList = findViewById(R.id.route_step_list);
        stepList.setAdapter(new WalkStepAdapter(this, path.getSteps()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "交通步行路线详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "交通步行路线详情");
    }
}
