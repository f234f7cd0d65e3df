/*
 * Backs a RecyclerView that shows bookkeeping entries (MibeTix) and, when a footer view is set,
 * one extra footer row at the end. Binding copies each entry's tag icon, book name, amount,
 * currency, memo, fund accounts and income/expense/transfer layout into a SubtotalViewHolder.
 * Going the other way, each holder writes edits from its memo field and amount text back into the
 * entry. A shared TextWatcher does this and is attached only while one of those views has focus.
 * Focus changes are recorded in focusedView and posted on EventBus as FocusStateEvent. Entry
 * changes reach dataChangedListener through Observer.update and through removeAccount.
 */
package app.mibetix;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.FontTextView;

import config.ApiConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import event.FocusStateEvent;

/**
 * Lists MibeTix rows plus at most one footer row, and observes every account passed to
 * addAccount so that changes to it are forwarded to dataChangedListener.
 */
public class MibeTixSubtotalAdapter extends RecyclerView.Adapter<MibeTixSubtotalAdapter.SubtotalViewHolder> implements Observer {
    private static final String TAG = MibeTixSubtotalAdapter.class.getName();
    /**
     * 记账数据
     */
    private List<MibeTix> accounts = new ArrayList<>();
    /**
     * 是否显示脚布局
     */
    private int footerShown;
    /**
     * 视图获取焦点
     */
    private View focusedView;
    /**
     * 脚布局视图
     */
    private View footerView;

    /**
     * 数据变更监听
     */
    private OnDataChangedListener dataChangedListener;

    /**
     * 资金信息监听
     */
    private OnFundInfoClickListener fundInfoListener;

    /**
     * 账本区域点击监听
     */
    private OnBookAreaClickListener bookClickListener;

    /**
     * Listeners and the footer are set later through the setters; the book listener must be set
     * before rows are created to take effect (see the holder constructor).
     */
    public MibeTixSubtotalAdapter() {
    }

    /**
     * 添加新的记账数据
     *
     * @param newAccount 新的数据
     */
    public void addAccount(MibeTix newAccount) {
        //注册此新账目观察者
        newAccount.addObserver(this);
        accounts.add(newAccount);
        // A full refresh is used because every row shows its 1-based position, so shifts in the
        // list change the numbers shown.
        notifyDataSetChanged();
    }

    /**
     * 清除视图焦点
     */
    public void clearFocusedView() {
        // clearFocus fires onFocusChange on the holder, which stores the view back into
        // focusedView. The reference is therefore nulled only after the call.
        if (focusedView != null) {
            focusedView.clearFocus();
        }
        focusedView = null;
    }

    /**
     * 获取记账数据
     *
     * @return 记账数据
     */
    public List<MibeTix> getAccounts() {
        // Returns the internal list itself, so changes made through it reach the adapter without
        // any notify call.
        return accounts;
    }

    /**
     * 获取视图焦点
     *
     * @return 视图焦点
     */
    public View getFocusedView() {
        return focusedView;
    }

    @Override
    public int getItemCount() {
        // footerShown is only ever 0 or 1. For example, 3 entries with a footer give 4 items.
        return accounts.size() + (footerShown == 1 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always takes the last position. With 3 entries it is position 3, and
        // positions 0 to 2 are entries.
        if (footerShown == 1 && position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getAccountCount() {
        return accounts.size();
    }

    public MibeTix getAccount(int position) {
        return accounts.get(position);
    }

    public boolean hasFocusedView() {
        // focusedView is also assigned when a view loses focus, so a stored view may no longer be
        // focused; isFocused filters that out.
        return focusedView != null && focusedView.isFocused();
    }

    @Override
    public void onBindViewHolder(SubtotalViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Footer rows (type 1) get no binding; their holder has no child views looked up.
        if (type == 0) {
            MibeTix account = getAccount(position);
            //设置记账分类
            MibeTixTag mibeTixTag = account.getFTag();
            // Icon priority is a bundled asset icon named by getTagIcon, then a custom image, then
            // a default asset. A missing tag shows the default drawable and the name "其它".
            if (mibeTixTag != null) {
                holder.bindName(account.getFTag().getName());
                if (!TextUtils.isEmpty(mibeTixTag.getTagIcon())) {
                    holder.loadTagIcon(String.format("file:///android_asset/tagicon/%s.png", mibeTixTag.getTagIcon()));
                } else if (!TextUtils.isEmpty(mibeTixTag.getCustomTagImage())) {
                    // A custom image is first looked for under the local resource directory.
                    String localImagePath = FileUtils.getResourceDir() + File.separator + mibeTixTag.getCustomTagImage();
                    //检查本地图片是否可读
                    boolean exist = FileUtils.isFileReadable(localImagePath);
                    if (!exist) {
                        //图片文件不存在，改用备用路径
                        localImagePath = ApiConfig.k + File.separator + mibeTixTag.getServerCustomTagImage();
                    }
                    holder.loadTagIcon(localImagePath);

                } else {
                    holder.loadTagIcon("file:///android_asset/tagicon/kz_tag_icon_27.png");
                }
            } else {
                // bindIcon clears any pending Glide load before setting a drawable, so a recycled
                // row cannot receive an earlier tag's image.
                holder.bindIcon(R.drawable.ic_default_icon);
                holder.bindName("其它");
            }
            //设置账本名称
            MibeTixBook book = account.getMibeTixBook();
            if (book != null) {
                holder.bindBookName(book.getName());
            } else {
                holder.bindBookName("我的");
            }
            //设置金钱类型
            holder.bindAmountType(account.getAmountType());

            //设置账目序号
            holder.bindOrder(position + 1);

            //设置备注信息
            holder.bindRemark(account.getMemo());

            //设置账目金额
            holder.bindMoney(account.getAmount());

            //设置币种
            holder.bindCurrency(account.getCurrencySymbol());

            //转入资金信息
            MibeTixFundInfo toFundInfo = account.getToAccountFundInfo();
            //转出资金信息
            MibeTixFundInfo fromFundInfo = account.getFromAccountFundInfo();
            //设置转入资金项
            holder.bindFundToName(toFundInfo);
            //设置转出资金项
            holder.bindFundFromName(fromFundInfo);


            //设置记账类别（收入、支出、转账/消费）
            holder.bindAccountType(account);
        }
    }

    @Override
    public SubtotalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mibetix_subtotal_item, parent, false);
            return new SubtotalViewHolder(view, this, viewType, bookClickListener);
        }
        if (viewType == 1) {
            // All footer holders wrap the single footerView instance; the constructor returns
            // early for type 1.
            return new SubtotalViewHolder(footerView, this, viewType, null);
        }
        // getItemViewType only yields 0 or 1, so this branch is not reached from it.
        return null;
    }

    public void removeAccount(int deletePosition) {
        // Removal does not go through the entry's Observable, so the listener is called here
        // directly after the refresh.
        accounts.remove(deletePosition);
        notifyDataSetChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    public void setAccounts(List<MibeTix> accounts) {
        // Clears before copying. Passing the list returned by getAccounts would therefore empty it
        // before addAll, leaving no entries. Entries added here are not registered as observed.
        this.accounts.clear();
        this.accounts.addAll(accounts);
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        this.footerView = view;
        // No notify is issued, so RecyclerView only sees the changed item count at the next notify
        // call.
        footerShown = view != null ? 1 : 0;
    }

    public void setDataChangedListener(OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    /**
     * 设置资金点击监听
     *
     * @param listener 监听
     */
    public void setFundInfoListener(OnFundInfoClickListener listener) {
        this.fundInfoListener = listener;
    }

    /**
     * 设置账本区域点击监听
     *
     * @param listener 监听器
     */
    public void setBookClickListener(OnBookAreaClickListener listener) {
        this.bookClickListener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called by any entry registered in addAccount. The Observable and its argument are
        // ignored and only a generic change signal is passed on.
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    /**
     * Non-static inner class: click handlers read the outer adapter's fundInfoListener and
     * getAccount directly. The TextWatcher and focus callbacks go through adapterRef instead.
     */
    class SubtotalViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnFocusChangeListener {
        /**
         * 适配器
         */
        private WeakReference<MibeTixSubtotalAdapter> adapterRef;

        /**
         * 收入/支出图标
         */
        private ImageView totalTypeIcon;

        /**
         * 记账图标
         */
        private ImageView itemImage;
        /**
         * 记账标签
         */
        private FontTextView nameText;

        /**
         * 账目序号
         */
        private AppCompatTextView orderText;
        /**
         * 货币符号
         */
        private FontTextView currencySymbolText;

        /**
         * 账目金额
         */
        private AppCompatTextView moneyText;

        /**
         * 备注输入框
         */
        private AppCompatEditText remarkInput;

        /**
         * 转入资金(收入资金)
         */
        private FrameLayout fundToArea;

        /**
         * 支出资金
         */
        private FrameLayout fundFromArea;

        /**
         * 转账布局
         */
        private FrameLayout transferAccountsArea;

        /**
         * 转入资金图标
         */
        private AppCompatImageView fundToIcon;

        /**
         * 转出(来源)/转入(流向)文本
         */
        private FontTextView fundToOrFromText;

        /**
         * 资金来源图标
         */
        private AppCompatImageView fundFromIcon;

        /**
         * 转入账户名称
         */
        private FontTextView fundToNameText;

        /**
         * 转出账户名称
         */
        private FontTextView fundFromNameText;

        /**
         * 转账文本
         */
        private FontTextView transferAccountsText;

        /**
         * 账本标签
         */
        private FontTextView bookNameText;

        /**
         * 账本区域视图
         */
        private View bookAreaView;

        private OnBookAreaClickListener bookListener;

        public SubtotalViewHolder(View itemView, MibeTixSubtotalAdapter adapter, int type, OnBookAreaClickListener bookListener) {
            super(itemView);
            // The footer returns before any findViewById, so all view fields stay null and no bind
            // method may be called on a footer holder.
            if (type == 1) {
                return;
            }
            adapterRef = new WeakReference<>(adapter);
            //账本区域
            bookAreaView = itemView.findViewById(R.id.item_subtotal_tag_book_area);
            //收入/支出图标
            totalTypeIcon = itemView.findViewById(R.id.subtotal_total_amount_type);
            //记账标签图标
            itemImage = itemView.findViewById(R.id.item_subtotal_image);
            //记账标签名称
            nameText = itemView.findViewById(R.id.item_subtotal_name);
            //账本名称
            bookNameText = itemView.findViewById(R.id.item_subtotal_book_name);
            //账目序号
            orderText = itemView.findViewById(R.id.item_subtotal_order);

            //备注
            remarkInput = itemView.findViewById(R.id.item_subtotal_text);
            //金额
            moneyText = itemView.findViewById(R.id.item_subtotal_money);
            //币种
            currencySymbolText = itemView.findViewById(R.id.item_subtotal_currency_symbol);
            transferAccountsArea = itemView.findViewById(R.id.fl_fast_account_item_subtotal_consumption_transfer_accounts_area);
            fundToArea = itemView.findViewById(R.id.fl_item_subtotal_fund_info_to);
            fundFromArea = itemView.findViewById(R.id.fl_item_subtotal_fund_info_from);
            fundToIcon = itemView.findViewById(R.id.iv_item_subtotal_fund_info_to);
            fundToOrFromText = itemView.findViewById(R.id.tv_item_subtotal_fund_info_to_or_form_text);
            fundFromIcon = itemView.findViewById(R.id.iv_item_subtotal_fund_info_from);
            fundToNameText = itemView.findViewById(R.id.tv_item_subtotal_fund_info_to_name);
            fundFromNameText = itemView.findViewById(R.id.tv_item_subtotal_fund_info_from_name);
            transferAccountsText = itemView.findViewById(R.id.tv_fast_account_item_subtotal_consumption_transfer_accounts);
            // Only focus listeners are attached here; the text watcher is added on focus gain and
            // removed on loss in onFocusChange.
            remarkInput.setOnFocusChangeListener(this);
            moneyText.setOnFocusChangeListener(this);
            // The amount view never opens the soft keyboard on focus. API 21+ has
            // setShowSoftInputOnFocus; older versions fall back to input type 0. Long press is
            // also disabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                moneyText.setShowSoftInputOnFocus(false);
            } else {
                moneyText.setInputType(0);
            }
            moneyText.setLongClickable(false);
            this.bookListener = bookListener;
            // The book listener is captured when the holder is created, so setBookClickListener
            // only affects holders created afterwards.
            if (bookListener != null) {
                bookAreaView.setOnClickListener(view -> {
                    notifyBookClick(bookListener, view);
                });
            }
            // Fund clicks read fundInfoListener at click time, so setting it later still reaches
            // existing rows; a null listener makes the click a no-op.
            transferAccountsArea.setOnClickListener(view -> {
                toggleTransferMark(view);
            });
            fundToArea.setOnClickListener(view -> {
                onFundToClick(view);
            });

            fundFromArea.setOnClickListener(view -> {
                onFundFromClick(view);
            });
        }

        private void notifyBookClick(OnBookAreaClickListener listener, View view) {
            // Reports the holder's layout position, which equals the entry index because the
            // footer is always last.
            listener.onBookAreaClicked(getLayoutPosition());
        }

        private void toggleTransferMark(View view) {
            int position = getLayoutPosition();
            MibeTix account = MibeTixSubtotalAdapter.this.getAccount(position);
            // An empty pairing code means an ordinary expense. Setting a fresh random UUID marks
            // the entry as a transfer, and clearing it to null reverts.
            if (TextUtils.isEmpty(account.getPairingCode())) {
                //设置为转账
                account.setPairingCode(UUID.randomUUID().toString());
            } else {
                //去除转账标签
                account.setPairingCode(null);
            }
            // Rebinding the row makes bindAccountType switch between the "转账" and "消费" layouts for
            // the new pairing code.
            MibeTixSubtotalAdapter.this.notifyItemChanged(position);
        }

        private void onFundToClick(View view) {
            if (fundInfoListener != null) {
                fundInfoListener.onFundToClicked(getLayoutPosition());
            }
        }

        private void onFundFromClick(View view) {
            if (fundInfoListener != null) {
                fundInfoListener.onFundFromClicked(getLayoutPosition());
            }
        }

        /**
         * 设置收入和支出以及消费的类型关联布局显示与隐藏
         *
         * @param account
         */
        private void bindAccountType(MibeTix account) {
            //是收入吗?
            if (account.isAmountTypePositive()) {
                //隐藏转账布局，显示资金项
                transferAccountsArea.setVisibility(View.GONE);
                // For income, both fund areas show: "来源" labels the source, and only the from-icon
                // is visible.
                fundToArea.setVisibility(View.VISIBLE);
                fundFromArea.setVisibility(View.VISIBLE);

                //隐藏转入图标
                fundToIcon.setVisibility(View.GONE);
                //文本显示为来源
                fundToOrFromText.setText("来源");

                //显示转出图标
                fundFromIcon.setVisibility(View.VISIBLE);
            } else if (account.isAmountTypeZero()) {
                // For a zero amount type, the pairing code decides between transfer (both fund
                // areas, "流向" with the to-icon) and consumption (only the from area, no icons,
                // empty label).
                transferAccountsArea.setVisibility(View.VISIBLE);
                //这是转账还是消费
                if (!TextUtils.isEmpty(account.getPairingCode())) {
                    //配对编码不为空，意味着转账
                    //转账文本
                    transferAccountsText.setText("转账");
                    fundToArea.setVisibility(View.VISIBLE);
                    fundFromArea.setVisibility(View.VISIBLE);
                    //显示转入图标
                    fundToIcon.setVisibility(View.VISIBLE);
                    fundToOrFromText.setText("流向");
                    //隐藏转出图标
                    fundFromIcon.setVisibility(View.GONE);

                } else {
                    //关闭转账
                    //转账文本
                    transferAccountsText.setText("消费");
                    fundToArea.setVisibility(View.GONE);
                    fundFromArea.setVisibility(View.VISIBLE);
                    //隐藏转入图标
                    fundToIcon.setVisibility(View.GONE);
                    fundToOrFromText.setText("");
                    //隐藏转出图标
                    fundFromIcon.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 绑定备注名称
         *
         * @param remark
         */
        public void bindRemark(String remark) {
            // No watcher is attached while unfocused, so this setText during binding does not
            // write back into the entry.
            remarkInput.setText(remark);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //备注是否拿到焦点
            if (remarkInput.isFocused()) {
                adapterRef.get().getAccount(getLayoutPosition()).setMemo(s.toString());
            } else {
                if (moneyText.isFocused()) {
                    if (TextUtils.isEmpty(s)) {
                        // An empty amount becomes 0.00. Otherwise BigDecimal parses the text, for
                        // example "12.5" gives 12.5. Text such as "." or "-" makes the constructor
                        // throw NumberFormatException.
                        adapterRef.get().getAccount(getLayoutPosition()).setAmount(new BigDecimal("0.00"));
                    } else {
                        adapterRef.get().getAccount(getLayoutPosition()).setAmount(new BigDecimal(s.toString()));
                    }
                }
            }
        }

        public void bindFundFromName(MibeTixFundInfo info) {
            if (info == null) {
                fundFromNameText.setText("未知");
                return;
            }
            // Type codes map to a label: 1 and 2 use the bank name, 3, 4 and 6 use the category,
            // and 5 uses the fund's own name. Any other code sets no text.
            switch (info.getType()) {
                case 1:
                case 2: {
                    fundFromNameText.setText(info.getBankInfo().getName());
                }
                break;
                case 3:
                case 4:
                case 6: {
                    fundFromNameText.setText(info.getCategory());
                }
                break;
                case 5: {
                    fundFromNameText.setText(info.getName());
                }
                break;
            }
        }

        public void bindFundToName(MibeTixFundInfo info) {
            if (info == null) {
                // With no destination fund, a tab-padded "?" is shown as a placeholder, where the
                // source side shows "未知".
                fundToNameText.setText("\t\t\t?\t\t\t\t");
                return;
            }
            // Same type-to-label mapping as bindFundFromName, applied to the destination text.
            switch (info.getType()) {
                case 1:
                case 2: {
                    fundToNameText.setText(info.getBankInfo().getName());
                }
                break;
                case 3:
                case 4:
                case 6: {
                    fundToNameText.setText(info.getCategory());
                }
                break;
                case 5: {
                    fundToNameText.setText(info.getName());
                }
                break;
            }
        }

        /**
         * 绑定金额类型（大于等于1为收入，否则为支出）
         *
         * @param amountType
         */
        public void bindAmountType(int amountType) {
            //收入
            if (amountType >= 1) {
                // Any amountType of 1 or more counts as income. For example, 0 or -1 both get the
                // expenditure icon and the red color.
                totalTypeIcon.setImageResource(R.drawable.ic_income);
                moneyText.setTextColor(Color.parseColor("#7cb3f1"));
            } else {
                //支出
                totalTypeIcon.setImageResource(R.drawable.ic_expenditure);
                moneyText.setTextColor(Color.parseColor("#f17c7c"));
            }
        }


        /**
         * 设置账本名称
         *
         * @param bookName 账本名称
         */
        public void bindBookName(String bookName) {
            this.bookNameText.setText(bookName);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Stored on both gain and loss of focus; hasFocusedView compensates by checking
            // isFocused.
            adapterRef.get().focusedView = view;
            if (view instanceof AppCompatEditText) {
                AppCompatEditText editText = (AppCompatEditText) view;
                if (editText.isFocused()) {
                    // The watcher is attached on gain and removed on loss, so it is never added
                    // twice and only user edits to a focused view reach the entry.
                    editText.addTextChangedListener(this);
                    // A memo gaining focus posts flags (false, true); the amount gaining focus
                    // posts (true, false); either losing focus posts (false, false). The row
                    // position is passed each time.
                    EventBus.getDefault().post(new FocusStateEvent(false, true, getLayoutPosition()));
                } else {
                    editText.removeTextChangedListener(this);
                    EventBus.getDefault().post(new FocusStateEvent(false, false, getLayoutPosition()));
                }
            } else if (view instanceof AppCompatTextView) {
                AppCompatTextView app = (AppCompatTextView) view;
                if (app.isFocused()) {
                    app.addTextChangedListener(this);
                    EventBus.getDefault().post(new FocusStateEvent(true, false, getLayoutPosition()));
                } else {
                    app.removeTextChangedListener(this);
                    EventBus.getDefault().post(new FocusStateEvent(false, false, getLayoutPosition()));
                }
            }
        }


        public void bindCurrency(String currencySymbol) {
            currencySymbolText.setText(currencySymbol);
        }

        public void bindIcon(int icon) {
            // Clearing first stops an earlier asynchronous Glide load from later replacing this
            // resource image.
            Glide.with(itemImage.getContext()).clear(itemImage);
            itemImage.setImageResource(icon);
        }

        public void loadTagIcon(String tagImageUrl) {
            Glide.with(itemImage.getContext())
                .asBitmap()
                .load(tagImageUrl)
                .into(itemImage);
        }

        public void bindMoney(BigDecimal moneyAmount) {
            // The pattern gives at least one integer digit, exactly two decimals and no grouping.
            // For example, 3 becomes "3.00", 0.5 becomes "0.50" and 1234.5 becomes "1234.50".
            DecimalFormat format = new DecimalFormat("#0.00");
            moneyText.setText(format.format(moneyAmount.doubleValue()));
        }

        public void bindOrder(int order) {
            orderText.setText(String.valueOf(order));
        }

        public void bindName(String tagName) {
            nameText.setText(tagName);
        }
    }

    /**
     * Fired on entry Observable updates and after removeAccount.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * 资金点击监听
     */
    public interface OnFundInfoClickListener {

        /**
         * 转入资金项点击
         *
         * @param position
         */
        void onFundToClicked(int position);

        /**
         * 转出资金项点击
         *
         * @param position
         */
        void onFundFromClicked(int position);
    }

    /**
     * Receives the clicked row's layout position, which is also the entry index.
     */
    public interface OnBookAreaClickListener {
        void onBookAreaClicked(int itemPosition);
    }
}
