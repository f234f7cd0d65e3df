package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvoza.obvabex.database.model.AlbumData;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Spoken reminder text is read into the result the speech, todo and reminder screens use: the
 * repeat type, the repeat days, the time of day and the text.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderParserTest {

    @Test
    public void weeklyReminderGivesItsWeekdayAndTime() {
        AlbumData result = ReminderParser.getInstance().parse("每周一上午9点开会");

        assertEquals(18, result.getType());
        assertEquals("1", result.getSummary());
        assertEquals("09:00", result.getTitle());
        assertEquals("每周一上午9点开会", result.getCover());
    }

    @Test
    public void repeatRulesAndRelativeDaysAreRead() {
        ReminderParser parser = ReminderParser.getInstance();
        LocalDate today = LocalDate.now();

        AlbumData daily = parser.parse("每天早上8点跑步");
        assertEquals(18, daily.getType());
        assertEquals("1,2,3,4,5,6,7", daily.getSummary());
        assertEquals("08:00", daily.getTitle());

        AlbumData weekdays = parser.parse("每周一、周三、周五上午10点打卡");
        assertEquals("1,3,5", weekdays.getSummary());

        AlbumData tomorrow = parser.parse("明天下午3点开会");
        assertEquals(16, tomorrow.getType());
        assertEquals(today.plusDays(1).toString(), tomorrow.getSummary());
        assertEquals("15:00", tomorrow.getTitle());

        AlbumData halfPast = parser.parse("后天晚上8点半看电影");
        assertEquals(today.plusDays(2).toString(), halfPast.getSummary());
        assertEquals("20:30", halfPast.getTitle());

        assertEquals(today.plusDays(3).toString(), parser.parse("3天后提醒我交电费").getSummary());
        assertEquals(19, parser.parse("每月15号还信用卡").getType());
        assertEquals(20, parser.parse("每年5月20日纪念日").getType());
    }

    @Test
    public void chineseMonthAndDayGiveThatDate() {
        String summary = ReminderParser.getInstance().parse("十二月二十二日提醒我").getSummary();
        assertTrue(summary, summary.matches("\\d{4}-12-22"));
    }
}
