package com.bravoria.supermanager.utils.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravoria.supermanager.R;

/**
 * The shared loading and message block of a screen (layout_loading_api, included as
 * linearLoadingContent): a spinner or an icon above a message. On a screen without it every call
 * does nothing.
 */
class LoadingApiViews {

    private static final long MESSAGE_TIME = 2500;

    private View linearLoadingContent;
    private ProgressBar pbLoading;
    private ImageView imgStatusLoading;
    private TextView txtMessageLoading;

    private final Runnable hideTask = this::hide;

    void bind(View root) {
        linearLoadingContent = root.findViewById(R.id.linearLoadingContent);
        pbLoading = root.findViewById(R.id.pbLoading);
        imgStatusLoading = root.findViewById(R.id.imgStatusLoading);
        txtMessageLoading = root.findViewById(R.id.txtMessageLoading);
    }

    /**
     * Shows the block with the spinner, or with the given icon when icon is not 0.
     */
    void show(String message, int icon) {
        if (txtMessageLoading == null) {
            return;
        }
        linearLoadingContent.removeCallbacks(hideTask);
        pbLoading.setVisibility(icon == 0 ? View.VISIBLE : View.GONE);
        imgStatusLoading.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        if (icon != 0) {
            imgStatusLoading.setImageResource(icon);
        }
        txtMessageLoading.setText(message);
        linearLoadingContent.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the message with its icon, then runs after (hiding the block when after is null).
     */
    void showAndThen(String message, int icon, Runnable after) {
        show(message, icon);
        if (txtMessageLoading != null) {
            linearLoadingContent.postDelayed(after != null ? after : hideTask, MESSAGE_TIME);
        } else if (after != null) {
            after.run();
        }
    }

    void hide() {
        if (linearLoadingContent != null) {
            linearLoadingContent.setVisibility(View.GONE);
        }
    }
}
