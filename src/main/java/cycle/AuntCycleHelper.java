package cycle;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import app.util.DateUtils3;

/**
 * The cycle timeline: one AuntTimeSpeed a day, in date order, one cycle after another. A cycle of
 * cycleDays days starting on its first period day holds type 1 (period start), 6 (period days),
 * 2 (period end), then 4 (safe days) with the ovulation day (3) 14 days before the next cycle and
 * the danger days (5) from 5 days before to 4 days after it. Entries with recentIsEdited 1 are the
 * days the user marked; the others are predicted.
 */
public class AuntCycleHelper {

    private static final long DAY = 86400000L;

    /** One cycle of cycleDays days from the date (yyyy-MM-dd), its period periodDays long. */
    public static List<AuntTimeSpeed> generateTimeSpeeds(String startDate, int periodDays, int cycleDays) {
        return buildCycle(DateUtils3.parseMillis("yyyy-MM-dd", startDate), periodDays, cycleDays);
    }

    public static List<AuntTimeSpeed> createSpeedList(String startDate, int periodDays, int cycleDays) {
        return generateTimeSpeeds(startDate, periodDays, cycleDays);
    }

    public static List<AuntTimeSpeed> createSpeeds(String startDate, int periodDays, int cycleDays) {
        return generateTimeSpeeds(startDate, periodDays, cycleDays);
    }

    public static List<AuntTimeSpeed> buildTimeSpeeds(String startDate, int periodDays, int cycleDays) {
        return generateTimeSpeeds(startDate, periodDays, cycleDays);
    }

    public static List<AuntTimeSpeed> buildSpeedRange(String startDate, int periodDays, int cycleDays) {
        return generateTimeSpeeds(startDate, periodDays, cycleDays);
    }

    /** The same cycle, the lengths given cycle first. */
    public static List<AuntTimeSpeed> calculateTimeSpeeds(String startDate, int cycleDays, int periodDays) {
        return generateTimeSpeeds(startDate, periodDays, cycleDays);
    }

    /** One cycle from the day, with the setting's lengths. */
    public static List<AuntTimeSpeed> buildSpeedsFrom(long startMillis, AuntCycleParameterSetting setting) {
        return buildCycle(startMillis, setting.getPeriodLength(), setting.getPeriodCycle());
    }

    private static List<AuntTimeSpeed> buildCycle(long startMillis, int periodDays, int cycleDays) {
        periodDays = Math.max(periodDays, 2);
        cycleDays = Math.max(cycleDays, periodDays);
        int ovulation = cycleDays - 14;
        List<AuntTimeSpeed> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(startMillis));
        for (int i = 0; i < cycleDays; i++) {
            int type;
            String msg = null;
            if (i == 0) {
                type = 1;
                msg = "预计\n开始";
            } else if (i == periodDays - 1) {
                type = 2;
                msg = "预计\n结束";
            } else if (i < periodDays) {
                type = 6;
            } else if (i == ovulation) {
                type = 3;
            } else if (i >= ovulation - 5 && i <= ovulation + 4) {
                type = 5;
            } else {
                type = 4;
            }
            list.add(new AuntTimeSpeed(type, msg, c.getTimeInMillis()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Appends predicted cycles after the last entry until the list runs a whole cycle past the
     * day and holds a predicted period start. An empty list starts at the day.
     */
    public static void fillSpeedList(List<AuntTimeSpeed> list, AuntCycleParameterSetting setting, long millis) {
        if (list == null) return;
        long until = dayStart(millis) + (long) Math.max(setting.getPeriodCycle(), 1) * DAY;
        while (list.isEmpty() || list.get(list.size() - 1).getTimeStamp() < until
                || findNextPeriod(list) == null) {
            long start = list.isEmpty() ? dayStart(millis) : list.get(list.size() - 1).getTimeStamp() + DAY;
            list.addAll(buildCycle(start, setting.getPeriodLength(), setting.getPeriodCycle()));
        }
    }

    public static void initSpeeds(List<AuntTimeSpeed> list, AuntCycleParameterSetting setting, long millis) {
        fillSpeedList(list, setting, millis);
    }

    public static void fillTimeSpeeds(List<AuntTimeSpeed> list, AuntCycleParameterSetting setting, long millis) {
        fillSpeedList(list, setting, millis);
    }

    public static void fillUntil(List<AuntTimeSpeed> list, AuntCycleParameterSetting setting, long millis) {
        fillSpeedList(list, setting, millis);
    }

    public static void fillCycle(List<AuntTimeSpeed> list, AuntCycleParameterSetting setting, long millis) {
        fillSpeedList(list, setting, millis);
    }

    /** The entry of the day, or null. */
    public static AuntTimeSpeed getSpeedAt(List<AuntTimeSpeed> list, long millis) {
        if (list == null) return null;
        for (AuntTimeSpeed speed : list) {
            if (DateUtils3.isSameDay(speed.getTimeStamp(), millis)) return speed;
        }
        return null;
    }

    public static AuntTimeSpeed findSpeedOnDate(List<AuntTimeSpeed> list, long millis) {
        return getSpeedAt(list, millis);
    }

    public static AuntTimeSpeed findByTime(List<AuntTimeSpeed> list, long millis) {
        return getSpeedAt(list, millis);
    }

    /** The first period start or end not marked by the user: the next one to come. */
    public static AuntTimeSpeed getLatestSpeed(List<AuntTimeSpeed> list) {
        for (AuntTimeSpeed speed : list) {
            if ((speed.getItemType() == 1 || speed.getItemType() == 2) && speed.getRecentIsEdited() != 1) {
                return speed;
            }
        }
        return null;
    }

    public static AuntTimeSpeed getFirstSpeed(List<AuntTimeSpeed> list) {
        return getLatestSpeed(list);
    }

    public static AuntTimeSpeed findUnmarkedSpeed(List<AuntTimeSpeed> list) {
        return getLatestSpeed(list);
    }

    public static AuntTimeSpeed findNextRecord(List<AuntTimeSpeed> list) {
        return getLatestSpeed(list);
    }

    /** The first predicted period start. */
    public static AuntTimeSpeed findNextPeriod(List<AuntTimeSpeed> list) {
        for (AuntTimeSpeed speed : list) {
            if (speed.getItemType() == 1 && speed.getRecentIsEdited() != 1) return speed;
        }
        return null;
    }

    public static AuntTimeSpeed findFirstItem(List<AuntTimeSpeed> list) {
        return findNextPeriod(list);
    }

    /** The last day the user marked. */
    public static AuntTimeSpeed getLastEditedSpeed(List<AuntTimeSpeed> list) {
        AuntTimeSpeed found = null;
        for (AuntTimeSpeed speed : list) {
            if (speed.getRecentIsEdited() == 1) found = speed;
        }
        return found;
    }

    public static AuntTimeSpeed getLastSpeed(List<AuntTimeSpeed> list) {
        return getLastEditedSpeed(list);
    }

    /** The last period start the user marked (来了). */
    public static AuntTimeSpeed findLastEdited(List<AuntTimeSpeed> list) {
        AuntTimeSpeed found = null;
        for (AuntTimeSpeed speed : list) {
            if (speed.getRecentIsEdited() == 1 && speed.getItemType() == 1) found = speed;
        }
        return found;
    }

    /** The user's last mark, a period start (来了) or end (走了): the calendar's status day. */
    public static AuntTimeSpeed findLastItem(List<AuntTimeSpeed> list) {
        return list == null ? null : getLastEditedSpeed(list);
    }

    /** The last period end of the list, else its last entry. */
    public static AuntTimeSpeed findTail(List<AuntTimeSpeed> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getItemType() == 2) return list.get(i);
        }
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static AuntTimeSpeed getEndSpeed(List<AuntTimeSpeed> list) {
        return findTail(list);
    }

    /** Drops the entries of the day and after. */
    public static void removeSpeedsFrom(List<AuntTimeSpeed> list, long millis) {
        long day = dayStart(millis);
        Iterator<AuntTimeSpeed> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().getTimeStamp() >= day) it.remove();
        }
    }

    public static void truncateSpeeds(List<AuntTimeSpeed> list, long millis) {
        removeSpeedsFrom(list, millis);
    }

    public static void removeAfter(List<AuntTimeSpeed> list, long millis) {
        removeSpeedsFrom(list, millis);
    }

    public static void rebuildFrom(List<AuntTimeSpeed> list, long millis) {
        removeSpeedsFrom(list, millis);
    }

    /** The whole cycle holding the day: from its period start to the day before the next. */
    public static List<AuntTimeSpeed> getCycleAt(long millis, List<AuntTimeSpeed> list) {
        int start = 0;
        for (int i = 0; i < list.size() && list.get(i).getTimeStamp() <= millis; i++) {
            if (list.get(i).getItemType() == 1) start = i;
        }
        int end = start + 1;
        while (end < list.size() && list.get(end).getItemType() != 1) end++;
        return new ArrayList<>(list.subList(start, end));
    }

    /** The ovulation day nearest to today. */
    public static AuntTimeSpeed findOvulationDay(List<AuntTimeSpeed> list) {
        long today = DateUtils3.getTodayStartMillis();
        AuntTimeSpeed found = null;
        for (AuntTimeSpeed speed : list) {
            if (speed.getItemType() == 3 && (found == null
                    || Math.abs(speed.getTimeStamp() - today) < Math.abs(found.getTimeStamp() - today))) {
                found = speed;
            }
        }
        return found;
    }

    /** The next period start from today on. */
    public static AuntTimeSpeed findMensesSpeed(List<AuntTimeSpeed> list) {
        return findFrom(list, 1, DateUtils3.getTodayStartMillis());
    }

    /** The next ovulation day from today on. */
    public static AuntTimeSpeed findOvulationSpeed(List<AuntTimeSpeed> list) {
        return findFrom(list, 3, DateUtils3.getTodayStartMillis());
    }

    private static AuntTimeSpeed findFrom(List<AuntTimeSpeed> list, int type, long millis) {
        for (AuntTimeSpeed speed : list) {
            if (speed.getItemType() == type && speed.getTimeStamp() >= millis) return speed;
        }
        return null;
    }

    public static void loadImage(AuntNoteImage image, ImageView view) {
        String path = image.getClientFilename() != null ? image.getClientFilename() : image.getServerFilename();
        Glide.with(view.getContext()).load(path).into(view);
    }

    /**
     * The line under the calendar for a picked day: past days and days beyond the known timeline
     * say so, the others count the days to the last predicted period end.
     */
    public static void updateStatusMessage(boolean periodStarted, long itemMillis, long minMillis, long maxMillis,
                                           long newMaxMillis, TextView view) {
        if (itemMillis < minMillis) {
            view.setText(periodStarted ? "大姨妈已记录" : "已过去的日期");
        } else if (itemMillis > newMaxMillis) {
            view.setText("暂无预测");
        } else {
            long days = Math.round((newMaxMillis - itemMillis) / (double) DAY);
            view.setText(periodStarted && itemMillis <= maxMillis
                    ? "距离经期结束还有" + days + "天" : "距离预测结束还有" + days + "天");
        }
    }
}
