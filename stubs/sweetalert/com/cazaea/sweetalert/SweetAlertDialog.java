// Stand-in for the SweetAlert dialog library (com.cazaea.sweetalert): an alert dialog with a type
// mark, a title, a content text and a confirm and an optional cancel button.
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A real {@link Dialog} whose views are built in code. The views carry the framework ids that
 * AlertDialog uses, so they can be looked up on the dialog:
 * {@code android.R.id.title} (title), {@code android.R.id.message} (content),
 * {@code android.R.id.button1} (confirm) and {@code android.R.id.button2} (cancel).
 * <p>
 * The cancel button shows once a non-empty cancel text is set, or through
 * {@link #showCancelButton(boolean)}. A click on confirm or cancel runs its listener; with no
 * listener, confirm dismisses the dialog and cancel cancels it.
 */
public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    /**
     * The library also has other types, such as a progress type, that this stub does not define;
     * any type value outside the three marked types shows no mark here.
     */
    public static final int WARNING_TYPE = 3;

    private final TextView mTitleView;
    private final TextView mContentView;
    private final Button mConfirmButton;
    private final Button mCancelButton;
    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.setMinimumWidth(dp(280));
        root.setBackground(rounded(Color.WHITE, dp(6)));

        TextView mark = buildTypeMark(context, alertType);
        if (mark != null) {
            root.addView(mark, new LinearLayout.LayoutParams(dp(56), dp(56)));
        }

        mTitleView = new TextView(context);
        mTitleView.setId(android.R.id.title);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleView.setTextColor(Color.parseColor("#575757"));
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setVisibility(View.GONE);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(10);
        root.addView(mTitleView, titleParams);

        mContentView = new TextView(context);
        mContentView.setId(android.R.id.message);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentView.setTextColor(Color.parseColor("#797979"));
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setVisibility(View.GONE);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(10);
        root.addView(mContentView, contentParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(20);
        root.addView(buttons, buttonsParams);

        mCancelButton = buildButton(context, android.R.id.button2, Color.parseColor("#D0D0D0"));
        mCancelButton.setText("取消");
        mCancelButton.setVisibility(View.GONE);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onClick(SweetAlertDialog.this);
                } else {
                    cancel();
                }
            }
        });
        buttons.addView(mCancelButton);

        mConfirmButton = buildButton(context, android.R.id.button1, Color.parseColor("#8CD4F5"));
        mConfirmButton.setText("确定");
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(SweetAlertDialog.this);
                } else {
                    // This stub closes the dialog at once, here and through cancel() on the cancel
                    // button, with no closing animation; the library animates the dialog out
                    // before it closes.
                    dismiss();
                }
            }
        });
        buttons.addView(mConfirmButton);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleView.setText(text);
        mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentView.setText(text);
        mContentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    /**
     * Sets the cancel button's text; a non-empty text also shows the button.
     */
    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        if (!TextUtils.isEmpty(text)) {
            showCancelButton(true);
        }
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * A round mark above the title: a cross for errors, a tick for success, "!" for warnings,
     * nothing for the normal type.
     */
    private TextView buildTypeMark(Context context, int alertType) {
        String symbol;
        int color;
        switch (alertType) {
            case ERROR_TYPE:
                symbol = "\u2715";
                color = Color.parseColor("#F27474");
                break;
            case SUCCESS_TYPE:
                symbol = "\u2713";
                color = Color.parseColor("#A5DC86");
                break;
            case WARNING_TYPE:
                symbol = "!";
                color = Color.parseColor("#F8BB86");
                break;
            default:
                return null;
        }
        TextView mark = new TextView(context);
        mark.setText(symbol);
        mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        mark.setTextColor(color);
        mark.setGravity(Gravity.CENTER);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(dp(3), color);
        mark.setBackground(ring);
        return mark;
    }

    private Button buildButton(Context context, int id, int color) {
        Button button = new Button(context);
        button.setId(id);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setAllCaps(false);
        button.setBackground(rounded(color, dp(4)));
        button.setMinWidth(dp(100));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, dp(44));
        params.leftMargin = dp(6);
        params.rightMargin = dp(6);
        button.setLayoutParams(params);
        return button;
    }

    private static GradientDrawable rounded(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
