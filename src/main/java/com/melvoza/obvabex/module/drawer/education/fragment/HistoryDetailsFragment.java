/*
 * Shows one class schedule named by the fragment arguments: its title, school and image, plus a
 * state label. The label reads 正在使用 in the accent colour when the schedule is the latest one, and
 * 启用 in white otherwise. The fragment is registered with EventBus from onAttach to onDetach and
 * leaves through the activity's back handling on schedule action 202.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;

import event.ClassScheduleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.sql.ImageLoader;

import app.education.ClassScheduleDao;

public class HistoryDetailsFragment extends BaseEducationFragment implements View.OnClickListener {

  /**
   * Stores the schedule id and list position under the same keys that onViewCreated reads back.
   */
  public static HistoryDetailsFragment newInstance(int scheduleId, int position) {
      Bundle args = new Bundle();
      args.putInt("extra_data_", scheduleId);
      args.putInt("extra_data_2", position);
      
      HistoryDetailsFragment fragment = new HistoryDetailsFragment();
      fragment.setArguments(args);
      return fragment;
  }

    private ClassSchedule schedule;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration spans onAttach to onDetach, a longer span than the view's life, so an event
        // can arrive while no view exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassScheduleChange(ClassScheduleEvent event) {
        // The list screen adds this fragment with a back-stack entry, so a back press removes it.
        if (event.getAction() == 202){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View v){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edu_fragment_history_details, container, false);
    }

    @Override
    public void onDetach(){
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvSchool = view.findViewById(R.id.tv_school);
        TextView tvUseState = view.findViewById(R.id.tv_use_state);
        ImageView ivKindImage = view.findViewById(R.id.image);
        RecyclerView rvHistoryRecord = view.findViewById(R.id.rv_history_record);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // -1 is the fallback when the id key is absent, and the DAO lookup then receives -1.
            int scheduleId = bundle.getInt("extra_data_", -1);
            bundle.getInt("extra_data_2", -1);
            schedule = new ClassScheduleDao().findById(scheduleId);
        }

        // The latest schedule id decides the label and its colour. With latestId 9, schedule 9
        // shows 正在使用 in colorAccent and schedule 4 shows 启用 in white.
        int latestId = new ClassScheduleDao().findLatestId();
        tvTitle.setText(schedule.getTitle());
        tvSchool.setText(schedule.getSchool());
        tvUseState.setText(schedule.getId() == latestId ? "正在使用" : "启用");
        int stateColor = schedule.getId() == latestId ? R.color.colorAccent : R.color.white;
        tvUseState.setTextColor(ContextCompat.getColor(getContext(), stateColor));
        view.findViewById(R.id.ib_delete).setOnClickListener(this);

        ImageLoader.load(ivKindImage, schedule.getImageClientName(),
                schedule.getImageServerPath(), false);
    }
}
