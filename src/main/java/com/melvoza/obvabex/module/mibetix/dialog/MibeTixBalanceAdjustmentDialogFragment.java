/*
 * Shows an untitled dialog that asks for a positive amount and passes it to a callback as a
 * BigDecimal. The input is limited to nine digits before the point and two after it. Callers build
 * it with newInstance, attach a BalanceCallback through the chainable setCallback and open it with
 * showDialog. onCreateView inflates the layout and binds the views through ButterKnife,
 * onViewCreated sets the width, buttons and input filter, and onDestroyView unbinds them. The
 * confirm button validates the text and calls the callback before dismissing.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.util.NumberParser;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import app.ui2.KeyboardUtils;
import com.melvoza.obvabex.widget.FontEditText;

import java.math.BigDecimal;

public class MibeTixBalanceAdjustmentDialogFragment extends AppCompatDialogFragment
{
	private BalanceCallback callback;
	/**
	 * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound views
	 * exist only between those two calls.
	 */
	Unbinder unbinder;
	@BindView(R.id.et_fragment_fast_account_balance_adjustment_money)
	FontEditText mBalanceAdjustmentMoneyView;
	@BindView(R.id.leftSpacer)
	LinearLayout leftSpacer;
	@BindView(R.id.button1)
	AppCompatButton button1;
	@BindView(R.id.button2)
	AppCompatButton button2;
	@BindView(R.id.button3)
	AppCompatButton button3;
	@BindView(R.id.rightSpacer)
	LinearLayout rightSpacer;
	@BindView(R.id.buttonPanel)
	LinearLayout buttonPanel;
	@BindView(R.id.contentPanel)
	LinearLayout contentPanel;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The dialog does not close on an outside touch, and its title feature is removed.
		AppCompatDialog dialog = new AppCompatDialog(super.getContext(), this.getTheme());

		dialog.setCanceledOnTouchOutside(false);

		dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_fast_account_balance_adjustment_dialog, container, false);
		this.unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		this.unbinder.unbind();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		this.setupViews();
	}

	private void setupViews()
	{
		// 设置最小宽度
		int screenWidth = DisplayUtils.getScreenWidth(this.getContext()) - DisplayUtils.dpToPx(this.getContext(), 32.0F);
		// The content panel is at least the screen width minus 32dp wide.
		this.contentPanel.setMinimumWidth(screenWidth);

		// 设置按钮
		this.setupButtons();

		// 设置输入格式
		this.mBalanceAdjustmentMoneyView.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {

			// 如果是句点，先额外替换为格式“0.”
			if (TextUtils.isEmpty(dest) && ".".contentEquals(source))
			{
				// When the field is empty and a lone "." is typed, "0." is inserted instead.
				return "0.";
			}

			// The check looks at the current text (dest) split at the point; a field holding only
			// "." splits into no parts, and that edit is then allowed.
			String[] parts = dest.toString().split("\\.");

			if (parts.length == 0)
			{
				return null;
			}

			String integerPart = parts[0];

			// 判断小数点前能否输入
			boolean disableInteger = integerPart.length() >= 9 && dstart <= integerPart.length();

			// 判断小数点后能否输入
			boolean disableDecimal = (parts.length > 1 && parts[1].length() >= 2 && dstart > integerPart.length());

			// 有限制输入的情况下，拒绝输入
			if (disableInteger || disableDecimal)
			{
				// Returning "" drops the edit. For example, with "12.34" and the cursor at 5
				// (after the point), the decimal part already has 2 digits, so the edit is
				// rejected. At cursor 1 the integer part has only 2 digits, so the edit is
				// allowed.
				return "";
			}

			return null;

		}});
	}

	public static MibeTixBalanceAdjustmentDialogFragment newInstance()
	{
		final Bundle arguments = new Bundle();
		final MibeTixBalanceAdjustmentDialogFragment dialog = new MibeTixBalanceAdjustmentDialogFragment();
		dialog.setArguments(arguments);
		return dialog;
	}

	public void setButton(Button button, final CharSequence label)
	{
		button.setText(label);
		button.setOnClickListener(view -> MibeTixBalanceAdjustmentDialogFragment.this.onButtonClick(view));
	}

	// 调整按钮样式
	private void styleButton(Button button)
	{
		// The cast requires each button to sit inside a LinearLayout. Equal weights of 0.5 give
		// the three buttons equal shares of the panel.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.weight = 0.5f;
		button.setLayoutParams(layoutParams);
	}

	private void onButtonClick(View view)
	{
		// The keyboard is hidden before any button's action.
		KeyboardUtils.hideKeyboard(mBalanceAdjustmentMoneyView, mBalanceAdjustmentMoneyView.getContext());

		switch (view.getId())
		{
			case R.id.button1:
				this.dismiss();
				break;

			case R.id.button2:
				this.dismiss();
				break;

			case R.id.button3:

				String balanceMoneyString = this.mBalanceAdjustmentMoneyView.getText().toString();
				// Text that parses to zero or less gets a warning toast, and the dialog stays
				// open.
				double money = NumberParser.parseDoubleOrZero(balanceMoneyString);

				if (money <= 0d)
				{
					ToastUtils.showWithGravity(this.getContext(), "请输入正确的金额", Toast.LENGTH_SHORT, Gravity.CENTER);
				}
				else if (this.callback != null)
				{
					// The BigDecimal is built from the typed string, not from the double, so "0.1"
					// stays exactly 0.1. A string the constructor cannot parse goes to the catch
					// and leaves the dialog open. With no callback set, a valid amount does
					// nothing.
					try
					{
						// 转换为金额
						BigDecimal moneyDecimal = new BigDecimal(balanceMoneyString);
						this.callback.onBalanceAdjusted(moneyDecimal);
						this.dismiss();
					}
					catch (Exception e)
					{
						ToastUtils.showWithGravity(this.getContext(), "抱歉金额转换失败", Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
				break;
		}
	}

	/**
	 * 设置回调
	 */
	public MibeTixBalanceAdjustmentDialogFragment setCallback(BalanceCallback callback)
	{
		this.callback = callback;
		return this;
	}

	public void showDialog(FragmentManager fragmentManager)
	{
		this.show(fragmentManager, "调整余额");
	}

	private void setupButtons()
	{
		// INVISIBLE keeps button1's space in the row, so cancel and confirm keep their positions.
		this.button1.setVisibility(View.INVISIBLE);

		this.setButton(this.button2, "取消");
		this.setButton(this.button3, "确定");

		this.styleButton(this.button1);
		this.styleButton(this.button2);
		this.styleButton(this.button3);
	}

	public interface BalanceCallback
	{
		/**
		 * 点击确定按钮且金额有效时执行
		 */
		void onBalanceAdjusted(BigDecimal adjustmentMoney);
	}
}
