/*
 * Lists every stored class schedule in a white RecyclerView built in code, and opens a
 * HistoryDetailsFragment for a schedule through the ClassScheduleAdapter listener callbacks. The
 * onBind callback receives the view holder and schedule, and adds the details fragment over
 * fl_container with slide animations and a back-stack entry named after the schedule id.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.adapter.ClassScheduleAdapter;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;

import holder.BaseViewHolder2;

import java.util.List;

import app.education.ClassScheduleDao;

public class HistoryRecordListFragment extends BaseEducationFragment
        implements ClassScheduleAdapter.ItemListener {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is a bare RecyclerView, so onViewCreated can cast the view it receives
        // straight to that type.
        return new RecyclerView(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = ((RecyclerView) view);
        recyclerView.setBackgroundColor(Color.WHITE);
        List<ClassSchedule> schedules = new ClassScheduleDao().findAll();
        // A zero change duration makes updated rows redraw at once, without the change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ClassScheduleAdapter adapter = new ClassScheduleAdapter(schedules);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        if (schedules.size() > 0) {
            ClassSchedule eduClass = schedules.get(0);
        }
    }

    @Override
    public void onItemClick(View view, ClassSchedule schedule, int position) {
        ClassScheduleDao mDao = new ClassScheduleDao();
        view.getId();
        view.getId();
    }

    @Override
    public void onBind(BaseViewHolder2 viewHolder, ClassSchedule schedule) {
        // The holder's layout position is passed along with the schedule id.
        HistoryDetailsFragment fragment = HistoryDetailsFragment
                .newInstance(schedule.getId(), viewHolder.getLayoutPosition());
        // add rather than replace keeps the list underneath, and the back-stack entry lets a back
        // press remove the details. commitAllowingStateLoss lets the commit go through even after
        // the activity has saved its state.
        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack("Schedule" + schedule.getId())
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out
                        , R.anim.slide_in, R.anim.slide_out)
                .add(R.id.fl_container, fragment)
                .commitAllowingStateLoss();
    }
}
