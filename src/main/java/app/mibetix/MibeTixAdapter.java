/*
 * Renders a sectioned ledger in a RecyclerView. setData supplies a SectionedMibeTixList, whose
 * flat positions interleave group headers with accounts, together with a copy of the full account
 * list. Each bind first calls getItemViewType, which moves the list's cursor to the position; the
 * header branch then reads that cursor back to find its section, so the two calls must stay in
 * that order. Account rows resolve a tag icon, amount, fund description and transfer marker, and
 * show a checkmark when selection mode is on and the account's ID is in selectedAccounts. Row
 * clicks convert the adapter position back to an underlying list index before calling the
 * listeners.
 */
package app.mibetix;

import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.CircleImageView;
import com.melvoza.obvabex.widget.FontTextView;

import config.ApiConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.ui.OnItemClickListener;
import app.ui.OnItemLongClickListener;

/**
 * Flat list of section headers (view type 1) and accounts (view type 0), backed by
 * SectionedMibeTixList. type 0 selects one colour and text set for headers; any other value
 * selects the other.
 */
public class MibeTixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by setData and kept by reference; while it is null, getItemCount reports zero rows.
     */
    private SectionedMibeTixList accountList;
    /**
     * Always two decimals and at least one integer digit, without grouping: 1234.5 becomes
     * "1234.50" and 0.5 becomes "0.50".
     */
    private final DecimalFormat amountFormat = new DecimalFormat("#0.00");
    /**
     * When false, headers use the grey colours, hide the budget and non-fixed texts, and ignore
     * clicks.
     */
    private boolean sectionHighlighted;
    private OnItemClickListener<MibeTixSection> headerClickListener;
    private OnItemClickListener<MibeTix> itemClickListener;
    private OnItemLongClickListener<MibeTix> itemLongClickListener;
    /**
     * Compared by account ID rather than by identity, through indexOfSelected; getSelectedAccounts
     * hands out this same list object.
     */
    private List<MibeTix> selectedAccounts = new ArrayList<>();
    /**
     * The list itself is filled by setData with clear and addAll, so later changes to the caller's
     * list do not affect it.
     */
    private List<MibeTix> allAccounts = new ArrayList<>();
    /**
     * Only read during binding, so a change made through setShowSelection shows on the next
     * redraw.
     */
    private boolean showSelection = false;

    private int type = 0;

    /**
     * Maps a flat adapter position to the underlying ArrayList index by subtracting the headers
     * before it; onBindViewHolder uses it only for account rows.
     */
    private MibeTix getSectionedAccount(int position) {
        return accountList.get(accountList.toListIndex(position));
    }

    /**
     * Matches by getMibeTixID, so an equal account from a new data load is still found.
     */
    private int indexOfSelected(MibeTix mibeTix) {
        for (int i = 0; i < selectedAccounts.size(); i++) {
            if (selectedAccounts.get(i).getMibeTixID() == mibeTix.getMibeTixID()) {
                return i;
            }
        }
        return -1;
    }

    public MibeTixAdapter(int type) {
        this.type = type;
    }

    /**
     * Empties the selection in place, so a list obtained earlier from getSelectedAccounts is
     * cleared too, then redraws every row to hide the checkmarks.
     */
    public void clearSelected() {
        selectedAccounts.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy; adding to or removing from it changes the
     * selection without a redraw.
     */
    public List<MibeTix> getSelectedAccounts() {
        return this.selectedAccounts;
    }

    @Override
    public int getItemCount() {
        // Counts headers plus accounts, e.g. three accounts in two groups give five rows.
        return accountList != null ? accountList.getCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Side effect: records position as the list's current position, which the header branch of
        // onBindViewHolder reads back through getCurrentPosition; the boolean result of moveTo is
        // not used.
        accountList.moveTo(position);
        return accountList.isSectionHeader(position) ? 1 : 0;
    }

    /**
     * Indexes the underlying ArrayList directly, not by flat adapter position; the click handlers
     * convert with toListIndex before calling it.
     */
    public MibeTix getAccount(int position) {
        return accountList.get(position);
    }

    public List<MibeTix> getAllAccounts() {
        return this.allAccounts;
    }

    /**
     * Adds the account if no selected entry has its ID, otherwise removes the matching entry,
     * which may be a different object with the same ID; then redraws everything so the checkmarks
     * update.
     */
    public void toggleSelected(MibeTix account) {
        int index = indexOfSelected(account);
        if (index >= 0) {
            selectedAccounts.remove(index);
        } else {
            selectedAccounts.add(account);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; a later redraw, for example from clearSelected or
     * toggleSelected, is needed to show or hide checkmarks.
     */
    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
    }

    public void setOnItemClickListener(OnItemClickListener<MibeTix> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnHeaderClickListener(OnItemClickListener<MibeTixSection> headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<MibeTix> listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Calling getItemViewType here also moves the list cursor to position, which case 1
        // depends on.
        switch (getItemViewType(position)) {
            case 0:
                ItemViewHolder vh = (ItemViewHolder) holder;
                MibeTix account = getSectionedAccount(position);
                vh.setBackupVisible(account.isPendingSync());
                MibeTixTag tag = account.getFTag();
                if (tag != null) {
                    vh.setTagName(account.getFTag().getName());
                    // Icon lookup order: a built-in asset named by getTagIcon, then the custom
                    // image in the local resource directory, then the same image on the server
                    // when the local file is unreadable, and finally the default asset.
                    if (!TextUtils.isEmpty(tag.getTagIcon())) {
                        vh.loadTagIcon(String.format("file:///android_asset/tagicon/%s.png", tag.getTagIcon()));
                    } else if (!TextUtils.isEmpty(tag.getCustomTagImage())) {
                        String url = FileUtils.getResourceDir() + File.separator + tag.getCustomTagImage();
                        if (!FileUtils.isFileReadable(url)) {
                            // Rebuilds the path from TAG_ICON_BASE_URL and the server-side file
                            // name when the local file cannot be read.
                            url = ApiConfig.TAG_ICON_BASE_URL + File.separator + tag.getServerCustomTagImage();
                        }
                        vh.loadTagIcon(url);
                    } else {
                        vh.loadTagIcon("file:///android_asset/tagicon/kz_tag_icon_27.png");
                    }
                } else {
                    // Accounts without a tag get the default icon and a fixed label.
                    vh.loadTagIcon("file:///android_asset/tagicon/kz_tag_icon_27.png");
                    vh.setTagName("其它");
                }
                MibeTixFundInfo toFundInfo = account.getToAccountFundInfo();
                MibeTixFundInfo fundInfo = account.getFromAccountFundInfo();
                vh.setMoney(amountFormat.format(account.getAmount()));
                vh.setMemo(account.getMemo());
                // The amount colour depends only on isAmountTypeZero; header colours are chosen
                // separately by type.
                vh.setMoneyColor(account.isAmountTypeZero() ? "#F17C7C" : "#7CB3F1");
                vh.bindFundInfo(fundInfo);
                // The transfer icon shows when the account has a pairing code, or when the
                // destination fund isCommonOne and a source fund exists; a null destination fund
                // alone hides it.
                if (!TextUtils.isEmpty(account.getPairingCode())) {
                    vh.setTurnVisible(true);
                } else if (toFundInfo != null && toFundInfo.isCommonOne() && fundInfo != null) {
                    vh.setTurnVisible(true);
                } else {
                    vh.setTurnVisible(false);
                }
                // Visibility is set on every bind, so a recycled holder never keeps a checkmark
                // from an earlier row when selection mode is off.
                if (showSelection) {
                    vh.setCheckedVisible(indexOfSelected(account) >= 0);
                } else {
                    vh.setCheckedVisible(false);
                }
                break;
            case 1:
                HeaderViewHolder hvh = (HeaderViewHolder) holder;
                // Stores the flat position on the view so onHeaderClick can look up the section
                // later; it is rewritten on every bind because holders are recycled.
                hvh.itemView.setTag(R.string.data_position, accountList.getCurrentPosition());
                // getCurrentPosition equals position here because getItemViewType just moved the
                // cursor.
                MibeTixSection section = accountList.getSection(accountList.getCurrentPosition());
                hvh.setDate(section.getTitle());
                if (section.getSubtotal() != null) {
                    hvh.setSubtotalText(amountFormat.format(section.getSubtotal()));
                }
                // Also toggles the budget and non-fixed texts, not only the click listener.
                hvh.setClickable(sectionHighlighted);
                if (sectionHighlighted) {
                    // 支出
                    if (type == 0) {
                        hvh.setDateColor(Color.parseColor("#cf6161"));
                        hvh.setSubtotalColor(Color.parseColor("#cf6161"));
                    } else {
                        hvh.setDateColor(Color.parseColor("#3586db"));
                        hvh.setSubtotalColor(Color.parseColor("#3586db"));
                    }

                } else {
                    hvh.setDateColor(Color.parseColor("#cccccc"));
                    hvh.setSubtotalColor(Color.parseColor("#919191"));
                }
                if (type == 0) {
                    // The daily budget is inserted with %s, so it appears in the BigDecimal's own
                    // string form rather than through amountFormat.
                    hvh.setBudgetText(String.format("日常预算支%s/日", section.getDailyBudget()));
                } else {
                    hvh.setBudgetText(String.format("日常预算收%s/日", section.getDailyBudget()));
                }
                hvh.setNonFixedText(amountFormat.format(section.getNonFixedSubtotal()));
                // The first row of the list gets no divider above it; every later header shows
                // one.
                if (accountList.getCurrentPosition() == 0) {
                    hvh.hideLine();
                } else {
                    hvh.showLine();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mibetix_item, parent, false));
            case 1:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mibetix_item_header, parent, false));
            default:
                // getItemViewType only returns 0 or 1, so this branch is not taken for this
                // adapter's own view types.
                return null;
        }
    }

    /**
     * Replaces both data sources at once and redraws. The selection is left as is, and because it
     * matches by ID, accounts that are still selected reappear checked.
     */
    public void setData(List<MibeTix> all, SectionedMibeTixList accountList, boolean sectionHighlight) {
        this.sectionHighlighted = sectionHighlight;
        this.allAccounts.clear();
        this.allAccounts.addAll(all);
        this.accountList = accountList;
        notifyDataSetChanged();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private FontTextView dateView, subtotalView;
        private FontTextView budgetView;
        private FontTextView nonFixedView;
        private View line;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.mibetix_item_header_line);
            dateView = (FontTextView) itemView.findViewById(R.id.mibetix_item_header_date);
            subtotalView = (FontTextView) itemView.findViewById(R.id.mibetix_item_header_subtotal);
            budgetView = (FontTextView) itemView.findViewById(R.id.mibetix_item_header_everyday_budget);
            nonFixedView = (FontTextView) itemView.findViewById(R.id.mibetix_item_header_non_fixed_subtotal);

        }

        /**
         * Reads the flat position stored by onBindViewHolder and passes it along with the section
         * found there; a missing tag or any exception from the listener is caught and only
         * printed.
         */
        private void onHeaderClick(View v) {
            if (headerClickListener != null) {
                try {
                    int position = (int) v.getTag(R.string.data_position);
                    MibeTixSection section = accountList.getSection(position);
                    headerClickListener.onItemClick(position, section);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void setDate(String date) {
            dateView.setText(date);
        }

        public void setDateColor(int color) {
            dateView.setTextColor(color);
        }

        public void setBudgetText(String budget) {
            budgetView.setText(budget);
        }

        public void hideLine() {
            line.setVisibility(View.GONE);
        }

        public void showLine() {
            line.setVisibility(View.VISIBLE);
        }

        public void setNonFixedText(String budget) {
            nonFixedView.setText(budget);
        }

        public void setSubtotalText(String subtotal) {
            subtotalView.setText(subtotal);
        }

        public void setSubtotalColor(int colorInt) {
            subtotalView.setTextColor(colorInt);
        }

        /**
         * Runs on every bind, attaching or removing the listener so recycled holders match the
         * current highlight state.
         */
        public void setClickable(boolean clickable) {
            if (clickable) {
                budgetView.setVisibility(View.VISIBLE);
                nonFixedView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(v -> onHeaderClick(v));
            } else {
                budgetView.setVisibility(View.GONE);
                nonFixedView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView checkedIcon, backupIcon;
        private CircleImageView tagIcon;
        private AppCompatImageView turnIcon;
        private FontTextView tagName, memoView, moneyView, fundInfoView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tagIcon = (CircleImageView) itemView.findViewById(R.id.mibetix_item_tag_icon);
            turnIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_fast_account_turn_icon);
            tagName = (FontTextView) itemView.findViewById(R.id.mibetix_item_tag_name);
            memoView = (FontTextView) itemView.findViewById(R.id.mibetix_item_memo);
            moneyView = (FontTextView) itemView.findViewById(R.id.mibetix_item_money);
            fundInfoView = (FontTextView) itemView.findViewById(R.id.tv_fast_account_fund_info);
            backupIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_item_fast_account_backup);
            checkedIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_item_fast_account_checked);
            // The lambdas read the adapter's listener fields at click time, so later setOn...
            // calls still take effect on existing holders.
            itemView.setOnClickListener(v -> onItemClick(v));
            itemView.setOnLongClickListener(v -> onItemLongClick(v));
        }

        /**
         * The listener receives the underlying list index, not the adapter position: with headers
         * at 0 and 3, clicking row 4 yields index 2. If the holder has no adapter position, the
         * lookup throws and is caught, so the listener is not called.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                try {
                    int position = accountList.toListIndex(getAdapterPosition());
                    MibeTix account = getAccount(position);
                    itemClickListener.onItemClick(position, account);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Uses the same position mapping as onItemClick; returns false, leaving the long press
         * unconsumed, when there is no listener or the lookup throws.
         */
        private boolean onItemLongClick(View v) {
            if (itemLongClickListener != null) {
                try {
                    int position = accountList.toListIndex(getAdapterPosition());
                    MibeTix account = getAccount(position);
                    return itemLongClickListener.onItemLongClick(position, account);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }

        /**
         * 绑定资金账户信息到列表
         *
         * @param fundInfo
         */
        public void bindFundInfo(MibeTixFundInfo fundInfo) {
            // A missing fund shows a fixed placeholder text.
            if (fundInfo == null) {
                fundInfoView.setText("未知");
            } else {
                switch (fundInfo.getType()) {
                    case 1:
                        // Types 1, 2 and 6 show only the last four characters of the card number,
                        // or "0000" when it is empty: "12345678" gives "5678", while "123" is
                        // shown whole.
                        String card1 = TextUtils.isEmpty(fundInfo.getBankCard()) ? "0000"
                                : fundInfo.getBankCard();
                        card1 = card1.length() > 4 ? card1.substring(card1.length() - 4)
                                : card1;
                        fundInfoView.setText(
                                String.format("%s (%s)", fundInfo.getBankInfo().getName(), card1));
                        break;
                    case 2:
                        String card2 = TextUtils.isEmpty(fundInfo.getBankCard()) ? "0000"
                                : fundInfo.getBankCard();
                        card2 = card2.length() > 4 ? card2.substring(card2.length() - 4)
                                : card2;
                        fundInfoView.setText(
                                String.format("%s (%s)", fundInfo.getBankInfo().getName(), card2));
                        break;
                    // Types 3 and 4 show the category and name separated by a space; type 5 shows
                    // the name alone.
                    case 3:
                        fundInfoView.setText(
                                String.format("%s %s", fundInfo.getCategory(), fundInfo.getName()));
                        break;
                    case 4:
                        fundInfoView.setText(
                                String.format("%s %s", fundInfo.getCategory(), fundInfo.getName()));
                        break;
                    case 5:
                        fundInfoView.setText(fundInfo.getName());
                        break;
                    case 6:
                        String card3 = TextUtils.isEmpty(fundInfo.getBankCard()) ? "0000"
                                : fundInfo.getBankCard();
                        card3 = card3.length() > 4 ? card3.substring(card3.length() - 4)
                                : card3;
                        fundInfoView.setText(
                                String.format("%s (%s)", fundInfo.getCategory(), card3));
                        break;

                    // Any other type leaves fundInfoView's text as it was from the holder's
                    // previous bind.
                    default:
                        break;
                }
            }

        }

        public void setBackupVisible(boolean show) {
            backupIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void setCheckedVisible(boolean show) {
            checkedIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void loadTagIcon(String path) {
            // Loads through the application context rather than the view's, as a bitmap into the
            // circular image view.
            GlideKt.withContext(App.getInstance()).asBitmap().load(path).into(tagIcon);
        }

        public void setMemo(String memo) {
            // Hides the memo when it is empty or null but still sets the text, so the view never
            // keeps an older memo.
            if (TextUtils.isEmpty(memo)) {
                memoView.setVisibility(View.GONE);
            } else {
                memoView.setVisibility(View.VISIBLE);
            }
            memoView.setText(memo);
        }

        public void setMoney(String money) {
            moneyView.setText(money);
        }

        public void setMoneyColor(String val) {
            // Color.parseColor throws IllegalArgumentException on a malformed string; both callers
            // pass fixed #RRGGBB values.
            moneyView.setTextColor(Color.parseColor(val));
        }

        public void setTagName(String name) {
            tagName.setText(name);
        }

        public void setTurnVisible(boolean show) {
            turnIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
