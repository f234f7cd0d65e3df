/*
 * Wraps a list of accounts and lays a second, flat index space over it, in which a header row is
 * inserted before each run of accounts sharing a section title. The constructor builds the header
 * map once through computeSections, using the subclass's createSection to group accounts, and
 * records per-group totals in each section. Afterwards toListIndex, getSection and isSectionHeader
 * translate flat positions into list indexes or sections, while moveTo stores a cursor that
 * getCurrentPosition reads back.
 */
package app.mibetix;

import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixTag;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class SectionedMibeTixList extends ArrayList<MibeTix> {

    /**
     * Keys are the flat positions of headers; TreeMap keeps them ascending, which toListIndex and
     * getSection rely on when they stop at the first key not below a position.
     */
    private TreeMap<Integer, MibeTixSection> sections = new TreeMap<>();
    private int position;
    private List<MibeTixTag> selectedTags;
    private boolean computeTags;
    /**
     * Stored for subclasses; this class itself does not read it.
     */
    protected BigDecimal budget;

    public SectionedMibeTixList(Collection<? extends MibeTix> c,
                                    boolean computeTags, BigDecimal budget,
                                    List<MibeTixTag> selectedTags) {
        super(c);
        this.computeTags = computeTags;
        this.budget = budget;
        this.selectedTags = selectedTags;
        // Runs from the constructor, so createSection is called before a subclass's constructor
        // body has run and cannot rely on fields set there.
        computeSections();
    }

    private void computeSections() {
        BigDecimal subtotal = new BigDecimal(0);
        BigDecimal fixedSubtotal = BigDecimal.ZERO;
        BigDecimal nonFixedSubtotal = fixedSubtotal;
        BigDecimal reimbursedSubtotal = fixedSubtotal;
        Map<Integer, MibeTixSection> sectionMap = new HashMap<>();
        MibeTixSection lastSection = null;
        Integer currentPosition = 0;
        int sectionCount = 0;
        for (int i = 0; i < super.size(); i++) {
            // Plain indexes work here because sections stays empty until the final putAll, so
            // getAccount(i) is simply the i-th account.
            MibeTix account = getAccount(i);
            MibeTixSection section = createSection(i, account);
            if (section == null) {
                throw new IllegalStateException("Section should not be null");
            }
            // Only consecutive accounts with equal titles form one group; a title that reappears
            // later starts a new header. For titles A, A, B the headers go to flat positions 0 and
            // 3 (index 2 plus one earlier header).
            if (!section.equals(lastSection)) {
                currentPosition = i + sectionCount;
                sectionMap.put(currentPosition, section);
                subtotal = new BigDecimal(0);
                fixedSubtotal = BigDecimal.ZERO;
                reimbursedSubtotal = BigDecimal.ZERO;
                nonFixedSubtotal = reimbursedSubtotal;
                sectionCount++;
            }
            // The subtotal counts every amount in the group, whatever its currency or tag.
            subtotal = subtotal.add(account.getAmount());
            // When computeTags is false, the fixed, non-fixed and reimbursed totals stay zero.
            if (computeTags) {
                boolean isFixedType = false;
                for (MibeTixTag tag : selectedTags) {
                    if (account.getFTag() != null && tag.getId() == account.getFTag().getId()) {
                        isFixedType = true;
                        break;
                    }
                }
                // Only CNY amounts enter these totals: accounts with a common destination go to
                // reimbursed, the rest to fixed when their tag is among selectedTags and otherwise
                // to non-fixed.
                if (!account.hasCommonToAccount() && "CNY".equals(account.getCurrencyCode())) {
                    if (isFixedType) {
                        fixedSubtotal = fixedSubtotal.add(account.getAmount());
                    } else {
                        nonFixedSubtotal = nonFixedSubtotal.add(account.getAmount());
                    }
                }
                if (account.hasCommonToAccount() && "CNY".equals(account.getCurrencyCode())) {
                    reimbursedSubtotal = reimbursedSubtotal.add(account.getAmount());
                }
            }
            // Writes the running totals into the group's first section object after every account,
            // so it ends holding the full group totals; later equal-titled sections from
            // createSection are discarded.
            section = sectionMap.get(currentPosition);
            section.setSubtotal(subtotal);
            section.setFixedSubtotal(fixedSubtotal);
            section.setNonFixedSubtotal(nonFixedSubtotal);
            section.setReimbursedSubtotal(reimbursedSubtotal);
            lastSection = section;
        }
        sections.putAll(sectionMap);
    }

    public MibeTix getAccount(int position) {
        if (isSectionHeader(position)) {
            return null;
        } else {
            return super.get(toListIndex(position));
        }
    }

    public int getCount() {
        // Accounts plus headers: three accounts in two groups give five.
        return super.size() + sections.size();
    }

    public int getCurrentPosition() {
        return position;
    }

    /**
     * Subtracts the number of headers strictly before position: with headers at 0 and 3, position
     * 4 maps to 2 and position 1 to 0; on a header position it gives the index of the account
     * after it.
     */
    public int toListIndex(int position) {
        int offset = 0;
        Iterator<Integer> iterator = sections.keySet().iterator();
        while (iterator.hasNext() && iterator.next() < position) {
            offset++;
        }
        return position - offset;
    }

    /**
     * Returns the header at this position, or else the nearest header before it, e.g. position 4
     * with headers at 0 and 3 gives the section at 3; before any header it returns null.
     */
    public MibeTixSection getSection(int section) {
        if (sections.get(section) != null) {
            return sections.get(section);
        } else {
            Iterator<Integer> iterator = sections.keySet().iterator();
            int i = section;
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                if (key >= section) {
                    break;
                } else {
                    i = key;
                }
            }
            return sections.get(i);
        }
    }

    public boolean isSectionHeader(int position) {
        return sections.get(position) != null;
    }

    public boolean moveTo(int position) {
        this.position = position;
        // Returns whether position is a header or maps to an existing account.
        return isSectionHeader(position) || toListIndex(position) < super.size();
    }

    public abstract MibeTixSection createSection(int position, MibeTix account);

}
