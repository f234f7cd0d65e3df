package app.database.dao;

import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/** The pending bills read from bank texts: a text read twice is listed once. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixTempDaoTest {

    @Before
    public void consent() {
        BillsTestSupport.consent();
    }

    private static void insert(String amount) {
        MibeTix entry = BillsTestSupport.bill(2, amount, 2);
        entry.setMemo("消费支出");
        new MibeTixTempDao().insert(entry);
    }

    /** Two pending bills with the same memo: the newer is listed, and stays listed on the next read. */
    @Test
    public void theListedOneOfTwoAlikeStaysStored() {
        insert("20.00");
        insert("35.00");
        assertEquals(1, new MibeTixTempDao().getRecent().size());
        assertEquals(new BigDecimal("35.00"), new MibeTixTempDao().getRecent().getFirst().getAmount());
    }
}
