package app.mibetix;

import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixTag;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The bills of the tab grouped by day (one header per day of insert time). With a month budget
 * each day's section carries the everyday budget, and the tags of the budget split its fixed
 * and non-fixed totals.
 */
public class BudgetSectionedMibeTixList extends SectionedMibeTixList {

    public BudgetSectionedMibeTixList(Collection<? extends MibeTix> c, boolean computeTags,
                                      BigDecimal budget, List<MibeTixTag> selectedTags) {
        super(c, computeTags, budget, selectedTags);
    }

    @Override
    public MibeTixSection createSection(int position, MibeTix account) {
        MibeTixSection section = new MibeTixSection();
        section.setTitle(new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(new Date(account.getInsertTime())));
        section.setDailyBudget(budget);
        return section;
    }
}
