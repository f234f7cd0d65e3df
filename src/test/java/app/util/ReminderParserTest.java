package app.util;

import static org.junit.Assert.assertEquals;

import com.melvoza.obvabex.database.model.AlbumData;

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
}
