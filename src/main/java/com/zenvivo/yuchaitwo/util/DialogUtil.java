/*
 * Builds and shows the app's common dialogs: a progress indicator, a warning, a date picker, text
 * and number input, a single-choice list and a yes/no confirmation. Each show method returns at
 * once and reports the user's action later through one of the callback interfaces declared at the
 * end. Only positive actions are wired to a callback; cancelling or choosing the negative button
 * calls nothing.
 */
package com.zenvivo.yuchaitwo.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.view.SingleEditTextDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * dialogs
 */

public class DialogUtil {

    /**
     * @param cancelable 按回退是否能取消 通常 如果是数据请求这种就不能取消
     */
    public static ACProgressFlower getProgressDialog(Context context, String message, boolean cancelable) {
        // The dialog is only built, not shown; the caller must show and dismiss it.
        ACProgressFlower progressFlower = new ACProgressFlower.Builder(context)
                .text(message)
                .build();
        progressFlower.setCancelable(cancelable);
        return progressFlower;
    }


    /**
     * Only a confirm button with a resource label is set and no listener is attached, so the
     * caller learns nothing about the confirm.
     */
    public static void warn(Context context, String tip) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(tip)
                .setConfirmText(YCApplication.getInstance().getString(R.string.common_confirm))
                .show();
    }

    /**
     * 选择日期
     */
    public static void showSelectDateDialog(Context context, final SelectDateCallback callback) {
        // The picker opens on today's year, month and day.
        new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar resultTime = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar.MONTH, so it is passed unchanged
                        // (March arrives as 2); set leaves the current hour, minute and second in
                        // place, so the returned Date carries the time of day when the user
                        // confirmed.
                        resultTime.set(year, monthOfYear, dayOfMonth);
                        callback.onDateSelected(resultTime.getTime());   // 获取选中结果
                    }
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DATE))
                .show();
    }

    public static void showInputDialog(BaseActivity activity, String title, final InputCallback callback) {
        // The typed text is passed to the callback as-is, with no trimming or checks here.
        SingleEditTextDialog.newInstance(true).setTitleName(title).setOnConfirmClickListener(new SingleEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClickListener(String input) {
                callback.onInputConfirmed(input);
            }
        }).show(activity.getSupportFragmentManager(), "input");
    }

    public static void showInputNumberDialog(BaseActivity activity, String title, final InputCallback callback) {
        // Same as showInputDialog except setInputType asks for numeric input; the result still
        // arrives as a String that the caller must parse.
        SingleEditTextDialog.newInstance(true).setTitleName(title).setInputType(SingleEditTextDialog.INPUT_TYPE_NUMBER).setOnConfirmClickListener(new SingleEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClickListener(String input) {
                callback.onInputConfirmed(input);
            }
        }).show(activity.getSupportFragmentManager(), "input");
    }

    /**
     * 显示单选对话框
     */
    public static void showSingleSelectDialog(Context context, final List<String> selections, final SingleSelectCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // which is the position in the array built from selections, so the callback gets the
        // matching string back from the list by that index.
        builder.setItems(selections.toArray(new String[selections.size()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSingleSelected(selections.get(which));
                    }
                })
                .show();
    }

    /**
     * 显示确认对话框
     */
    public static void showConfirmDialog(Context context, String title, final ConfirmCallback callback) {
        // The button labels are fixed strings, not resources; the negative button only dismisses,
        // so the callback hears only about confirmation.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public interface SelectDateCallback {
        void onDateSelected(Date date);
    }

    public interface InputCallback {
        void onInputConfirmed(String input);
    }

    public interface SingleSelectCallback {
        void onSingleSelected(String item);
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
