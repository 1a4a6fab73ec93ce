/*
 * A dialog fragment showing a title, an optional message line, one input field and confirm/cancel
 * buttons. Callers create it with newInstance, then chain the setters for title, hint, message,
 * input type and listeners before showing it. Those fields are read only in onViewCreated, so
 * values set after the view exists do not change what is shown. The cancelable flag travels in the
 * arguments Bundle, while the other settings and the listeners are plain fields. Either button
 * notifies its listener, if one is set, and then dismisses the dialog.
 */
package com.zenvivo.yuchaitwo.view;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvivo.yuchaitwo.R;

public class SingleEditTextDialog extends DialogFragment implements View.OnClickListener {
    /**
     * These two values are the only ones onViewCreated maps to an input class; any other value,
     * including the default 0, keeps the input type the layout gives the field.
     */
    public static final int INPUT_TYPE_TEXT = 1000;
    public static final int INPUT_TYPE_NUMBER = 1001;
    private static final String IS_CANCELABLE = "IS_CANCELABLE";
    int inputType;
    String hintName;
    boolean isCancelable;
    String message;
    String titleName;
    TextView title;
    TextView firstTextView;
    EditText firstEditText;
    Button confirm;
    Button cancle;
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;

    /**
     * The flag goes into the arguments so onViewCreated can read it back from getArguments.
     */
    public static SingleEditTextDialog newInstance(boolean isCancelable) {
        Bundle args = new Bundle();
        args.putBoolean(IS_CANCELABLE, isCancelable);
        SingleEditTextDialog fragment = new SingleEditTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Dialog的标题
        View rootView = inflater.inflate(R.layout.single_edittext_dialog, container);

        title = (TextView) rootView.findViewById(R.id.dialog_title);
        firstEditText = (EditText) rootView.findViewById(R.id.dialog_first_edittext);
        confirm = (Button) rootView.findViewById(R.id.dialog_confirm);
        cancle = (Button) rootView.findViewById(R.id.dialog_cancle);
        firstTextView = (TextView) rootView.findViewById(R.id.dialog_first_text);
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is taken from the arguments each time the view is built, not from the field set
        // at construction.
        isCancelable = getArguments().getBoolean(IS_CANCELABLE);
        title.setText(titleName);
        firstEditText.setHint(hintName);
        // A null or empty message hides the message view rather than showing a blank line.
        if (message != null && !message.equals("")) {
            firstTextView.setText(message);
        } else {
            firstTextView.setVisibility(View.GONE);
        }
        switch (inputType) {
            case INPUT_TYPE_TEXT:
                firstEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case INPUT_TYPE_NUMBER:
                firstEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }


        // When not cancelable, the cancel button is hidden and touching outside the dialog does
        // not close it.
        if (isCancelable) {
            cancle.setVisibility(View.VISIBLE);
        } else {
            cancle.setVisibility(View.GONE);
        }

        getDialog().setCanceledOnTouchOutside(isCancelable);
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow(); //返回对话框的当前Window对象。
        Point size = new Point(); //屏幕分辩率
        Display display = window.getWindowManager().getDefaultDisplay(); //获取getWindowManager（）中的display
        display.getSize(size);//返回display的长和宽
        // The width is 90% of the display width, so a 1080 px wide display gives 972 px, and the
        // height wraps the content; this runs on every resume, once the dialog's window exists.
        window.setLayout((int) (size.x * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT); //设置窗口的布局参数（如宽度）
        window.setGravity(Gravity.CENTER); //将此窗口居中放置。
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is called here only for a dialog that is not cancelable, for example when
        // it is cancelled with the back key; a cancelable dialog reports cancelling only through
        // its cancel button.
        if (!isCancelable && onCancelClickListener != null) {
            onCancelClickListener.onCancelClickListener();
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by their view id.
        switch (view.getId()) {
            case R.id.dialog_confirm:
                if (onConfirmClickListener != null) {
                    // The text is passed as typed, so it can be an empty string; the dialog closes
                    // whether or not a listener is set.
                    onConfirmClickListener.onConfirmClickListener(firstEditText.getText().toString());
                }
                dismiss();
                break;

            case R.id.dialog_cancle:
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClickListener();
                }
                dismiss();
                break;
        }
    }


    /**
     * Each setter stores a value and returns this so the calls can be chained before the dialog is
     * shown.
     */
    public SingleEditTextDialog setHintName(String hintName) {
        this.hintName = hintName;
        return this;
    }

    public SingleEditTextDialog setTitleName(String titleName) {
        this.titleName = titleName;
        return this;
    }

    public SingleEditTextDialog setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public SingleEditTextDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public SingleEditTextDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    public SingleEditTextDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }


    /**
     * Receives the current text of the input field when confirm is pressed.
     */
    public interface OnConfirmClickListener {
        void onConfirmClickListener(String firstEdittest);
    }

    /**
     * Called from the cancel button, or from onCancel when the dialog is not cancelable.
     */
    public interface OnCancelClickListener {
        void onCancelClickListener();
    }
}
