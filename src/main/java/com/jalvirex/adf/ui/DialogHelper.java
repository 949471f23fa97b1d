/*
 * Builds and shows Android dialogs from the Context given at construction: alerts, confirms,
 * toasts, item lists, multi-choice lists, custom views, date, time and date-time pickers, and an
 * indeterminate progress dialog. Each clickable part gets a small listener object holding this
 * helper and the Callbacks. On click, the listener calls Callbacks.dispatch with helper.context,
 * one of the ACTION_* codes and the click details, and most listeners then dismiss the dialog.
 * Passing a null callback leaves the button or list without a listener. The progress dialog lives
 * in a static field, so showProgress and hideProgress act on one dialog across all instances.
 */
package com.jalvirex.adf.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

import app.util.CommonUtil;
import com.jalvirex.adf.core.Callbacks;

public final class DialogHelper
{
	/**
	 * These are the action codes the listener classes pass to dispatch, written there as literal
	 * numbers. OK is for confirm buttons, CANCEL for negative ones, ITEM for list taps and
	 * MULTI_CHOICE for each checkbox toggle.
	 */
	public static final int ACTION_OK = 7974913;
	public static final int ACTION_CANCEL = 7974914;
	public static final int ACTION_ITEM = 7974915;
	public static final int ACTION_MULTI_CHOICE = 7974916;

	/**
	 * The date and time set listeners use this as their action code, and showList uses it as the
	 * position meaning no preselection.
	 */
	public static final int ACTION_NONE = -1;

	/**
	 * These are sentinel arguments: passing one to showDatePicker or showTimePicker stands for the
	 * current value of that field.
	 */
	public static final int YEAR_FIELD = 7974917;
	public static final int MONTH_FIELD = 7974918;
	public static final int DAY_FIELD = 7974919;

	public static final int HOUR_FIELD = 7974920;
	public static final int MINUTE_FIELD = 7974921;

	/**
	 * This field is static, so one helper's showProgress replaces the dialog that another helper
	 * shows.
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * Package-private so the listeners can pass it to dispatch.
	 */
	Context context = null;

	public DialogHelper(Context context)
	{
		this.context = context;
	}

	public DialogHelper(Context context, int test)
	{
		this.context = context;
	}

	/**
	 * 显示提示信息
	 * 
	 * @param title
	 * @param info
	 * @param callback
	 */
	public void showAlert(String title, String info, Callbacks callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		// With a null callback the button has no listener, and the platform still closes the
		// dialog on click.
		builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(info)
				.setPositiveButton("确定", (callback == null ? null : new PositiveDialogListener(this, callback)));

		builder.show();
	}

	/**
	 * 显示选择
	 * 
	 * @param title
	 * @param content
	 * @param name
	 * @param callback
	 */
	public void showConfirm(String title, String content, String name, Callbacks callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

		// '点击空白处' 无效
		builder.setCancelable(false);
		builder.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(content)
				.setPositiveButton("确定", (callback == null ? null : new ConfirmDialogListener(this, callback)))
				.setNegativeButton(CommonUtil.isEmpty(name) ? "取消" : name,
						(callback == null ? null : new CancelItemListener(this, callback)));
		builder.show();
	}

	/**
	 * 用来一个提示性的消息
	 * 
	 * @param info
	 */
	public void showToast(String info)
	{
		Toast.makeText(this.context, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示项目列表
	 * 
	 * @param title
	 * @param list
	 * @param position
	 * @param callback
	 */
	public void showList(String title, String[] list, int position, Callbacks callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_info);

		// ACTION_NONE gives a plain list that closes on tap. Any other value is the preselected
		// index of a single-choice list. Both listeners dispatch ACTION_ITEM with the tapped
		// index.
		if (position == ACTION_NONE) {
			builder.setItems(list, (callback == null ? null : new ListItemListener(this, callback)));
		} else {
			builder.setSingleChoiceItems(list, position, (callback == null ? null : new SingleChoiceListener(this, callback)));
		}
		builder.show();
	}

	/**
	 * 显示多选列表
	 * 
	 * @param title
	 * @param list
	 * @param arrays
	 * @param callback
	 */
	public void showMultiChoice(String title, String[] list, boolean[] arrays, Callbacks callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		// arrays holds the initial checked states, one per entry in list. Each toggle is reported
		// separately and leaves the dialog open.
		builder.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMultiChoiceItems(list, arrays, (callback == null ? null : new MultiChoiceListener(this, callback)))
				.setPositiveButton("确定", (callback == null ? null : new MultiChoiceConfirmListener(this, callback)))
				.setNegativeButton("取消", (callback == null ? null : new MultiChoiceCancelListener(this, callback)));
		builder.show();
	}

	/**
	 * 显示自定义视图
	 * 
	 * @param title
	 * @param view
	 * @param confirm
	 * @param cancel
	 * @param callback
	 */
	public void showView(String title, View view, String confirm, String cancel, Callbacks callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setInverseBackgroundForced(true);

		// The title and each button are added only when their text is present, so empty confirm
		// and cancel strings give a dialog with no buttons.
		if (CommonUtil.hasText(title)) {
			builder.setTitle(title);
		}
		builder.setView(view);

		if (CommonUtil.hasText(confirm)) {
			builder.setPositiveButton(confirm, (callback == null ? null : new ConfirmClickListener(this, callback)));
		}

		if (CommonUtil.hasText(cancel)) {
			builder.setNegativeButton(cancel, (callback == null ? null : new NegativeDialogListener(this, callback)));
		}

		builder.show();
	}

	public void showDatePicker(int year, int month, int day, Callbacks callback)
	{
		Calendar calendar = Calendar.getInstance();

		int n = year == YEAR_FIELD ? calendar.get(Calendar.YEAR) : year;
		// The month stays zero-based, since Calendar and DatePickerDialog both use it that way. A
		// caller giving an explicit month passes 0 for the first month.
		int m = month == MONTH_FIELD ? calendar.get(Calendar.MONTH) : month;
		int d = day == DAY_FIELD ? calendar.get(Calendar.DAY_OF_MONTH) : day;

		DatePickerDialog dialog = new DatePickerDialog(this.context,
				(callback == null ? null : new DateSetListener(this, callback)), n, m, d);

		dialog.show();
	}

	public void showDateTimePicker(Callbacks callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		DateTimePicker dateTimePicker = new DateTimePicker(this.context);
		builder.setView(dateTimePicker);
		builder.setPositiveButton("设置", (callback == null ? null : new DateTimeConfirmListener(this, callback, dateTimePicker)));
		// The exit button only dismisses, even when callback is null.
		builder.setNegativeButton("退出", new DismissDialogListener(this));
		builder.show();
	}

	public void showTimePicker(int hour, int minute, Callbacks callback)
	{
		Calendar calendar = Calendar.getInstance();

		int h = hour == HOUR_FIELD ? calendar.get(Calendar.HOUR_OF_DAY) : hour;
		int m = minute == MINUTE_FIELD ? calendar.get(Calendar.MINUTE) : minute;

		// true selects the 24-hour view, which matches HOUR_OF_DAY.
		TimePickerDialog dialog = new TimePickerDialog(this.context, (callback == null ? null : new TimeSetListener(this, callback)), h, m,
				true);

		dialog.show();
	}

	/**
	 * 显示一个进度条
	 * 
	 * @param title
	 * @param message
	 * @param cancelable
	 */
	public void showProgress(String title, String message, boolean cancelable)
	{
		// Any tracked dialog is closed first, so at most one dialog is tracked at a time.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
		}

		progressDialog = new ProgressDialog(this.context);

		if (CommonUtil.hasText(title)) {
			progressDialog.setTitle(title);
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgress()
	{
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The field is cleared even when the dialog was already closed, so a later hide does
		// nothing.
		progressDialog = null;
	}

}
