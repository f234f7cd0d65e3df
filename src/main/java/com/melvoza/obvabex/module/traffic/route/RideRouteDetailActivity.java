package com.melvoza.obvabex.module.traffic.route;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.RidePath;
import com.baidu.mobstat.StatService;
import com.melvoza.obvabex.R;

import app.route.BusRouteFormatter;
import map.route.ui.RideStepAdapter;

/**
 * The steps of one riding route, opened from the route search's bottom panel with extra
 * "ride_path".
 */
public class RideRouteDetailActivity extends Activity {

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
        RidePath path = getIntent().getParcelableExtra("ride_path");
        ((TextView) findViewById(R.id.title_center)).setText("骑行路线详情");
        if (path == null) {
            return;
        }
        String dur = BusRouteFormatter.formatDuration((int) path.getDuration());
        String dis = BusRouteFormatter.formatDistance((int) path.getDistance());
        ((TextView) findViewById(R.id.firstline)).setText(dur + "(" + dis + ")");
        ListView stepList = findViewById(R.id.route_step_list);
        stepList.setAdapter(new RideStepAdapter(this, path.getSteps()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "交通骑行路线详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "交通骑行路线详情");
    }
}
