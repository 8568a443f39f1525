// Stand-in for the SweetAlert dialog library, which no registry serves: a plain working dialog with a title,
// a message and, for PROGRESS_TYPE, a spinner.
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int PROGRESS_TYPE = 5;

    private final int alertType;
    private final ProgressHelper progressHelper = new ProgressHelper();
    private TextView titleView, contentView;
    private String titleText, contentText;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        if (alertType == PROGRESS_TYPE) {
            ProgressBar progressBar = new ProgressBar(getContext());
            if (progressHelper.barColor != 0) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(progressHelper.barColor));
            }
            layout.addView(progressBar);
        }
        titleView = new TextView(getContext());
        titleView.setTextSize(20);
        titleView.setTextColor(alertType == ERROR_TYPE ? 0xFFC62828 : alertType == SUCCESS_TYPE ? 0xFF2E7D32 : 0xFF212121);
        contentView = new TextView(getContext());
        layout.addView(titleView);
        layout.addView(contentView);
        setContentView(layout);
        setTitleText(titleText);
        setContentText(contentText);
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        if (titleView != null) {
            titleView.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        if (contentView != null) {
            contentView.setText(text);
            contentView.setVisibility(text == null ? TextView.GONE : TextView.VISIBLE);
        }
        return this;
    }

    /**
     * Dismisses at once, unlike the SweetAlert library, which plays a closing animation first.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    public static class ProgressHelper {
        private int barColor;

        public void setBarColor(int color) {
            barColor = color;
        }
    }
}
