package ui;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.module.drawer.education.model.Course;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's study widget: one page a weekday (Monday first), each listing that day's lessons
 * by slot, as HomePresenter lays them out (7 arrays of Course, one entry a lesson slot).
 */
public class StudyPagerAdapter extends PagerAdapter {
    private static final String[] DAY_TITLES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private List<Course[]> data = new ArrayList<>();

    public void setData(List<Course[]> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    /** Today's page: Monday is 0, Sunday 6. */
    public int getTodayPosition() {
        return LocalDate.now().getDayOfWeek() - 1;
    }

    @Override
    public int getCount() {
        return DAY_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return DAY_TITLES[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        Course[] day = position < data.size() ? data.get(position) : null;
        if (day != null) {
            for (int i = 0; i < day.length; i++) {
                Course course = day[i];
                if (course == null || course.getLesson() == null) {
                    continue;
                }
                TextView line = new TextView(container.getContext());
                line.setGravity(Gravity.CENTER_VERTICAL);
                line.setTextColor(Color.parseColor("#333333"));
                String place = course.getPlace() == null ? "" : "  " + course.getPlace();
                line.setText(String.format("第%s节  %s%s", i + 1, course.getLesson().getName(), place));
                page.addView(line);
            }
        }
        if (page.getChildCount() == 0) {
            TextView empty = new TextView(container.getContext());
            empty.setGravity(Gravity.CENTER);
            empty.setTextColor(Color.parseColor("#999999"));
            empty.setText("今天没有课");
            page.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
