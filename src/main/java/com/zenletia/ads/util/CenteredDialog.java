/*
 * Shows a dialog whose window is sized and placed to fit its content inside the screen minus a
 * configurable padding. The constructor creates a FrameLayout container and routes dismiss events
 * through a hook. onCreate sets up the window and installs the container, and the setContentView
 * overloads swap the container's single child. Each time the container is measured, it sizes its
 * children against the padded screen and then writes the resulting width, height, offset and
 * gravity into the window attributes.
 */
package com.zenletia.ads.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class CenteredDialog extends Dialog {
    public final DialogContainer container;
    public View contentView;
    /**
     * Holds the caller's listener, because setOnDismissListener is overridden and the base dialog
     * keeps handleDismiss as its own listener.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Space in pixels kept free on each side of the screen; the container reads it on every
     * measure, so change it through setPadding, which requests a new layout.
     */
    public final Rect padding = new Rect();
    /**
     * Replaces the CENTER gravity set in onCreate once the container has been measured.
     */
    public int gravity = Gravity.CENTER;

    public CenteredDialog(Context context) {
        super(context);
        container = new DialogContainer(context, this);
        // Calls the base method directly so that the override below cannot replace handleDismiss,
        // which runs onDismissed before the caller's listener.
        super.setOnDismissListener(this::handleDismiss);
    }

    // Builds a child measure spec from the parent spec and the child's layout dimension.
    public static int makeChildMeasureSpec(int measureSpec, int childDimension, int padding) {
        // Clamped at zero when the padding exceeds the available size.
        int size = Math.max(View.MeasureSpec.getSize(measureSpec) - padding, 0);
        // Any value other than MATCH_PARENT and WRAP_CONTENT is a fixed pixel size and is used as
        // is.
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int mode = View.MeasureSpec.getMode(measureSpec);
            if (mode == View.MeasureSpec.EXACTLY || mode == View.MeasureSpec.AT_MOST) {
                return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
            } else {
                return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.UNSPECIFIED);
            }
        } else {
            // A fixed size is kept even when it is larger than the available space, so a child of
            // 300 stays 300 inside a 200 spec.
            return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
        }
    }

    private void handleDismiss(DialogInterface dialog) {
        onDismissed();
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Hook for subclasses; it runs before any listener set with setOnDismissListener.
     */
    public void onDismissed() {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.padding.set(left, top, right, bottom);
        this.container.requestLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        attributes.dimAmount = 0.6F;
        attributes.horizontalMargin = 0.0F;
        attributes.verticalMargin = 0.0F;
        getWindow().setAttributes(attributes);
        // An empty ColorDrawable is transparent, so only the content shows above the 0.6 dim.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        super.setContentView(this.container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with the container as parent resolves the root's layout params, while false
        // leaves the view unattached until setContentView(View) adds it.
        setContentView(getLayoutInflater().inflate(layoutResID, container, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.contentView = view;
        // Keeps exactly one content view in the container.
        this.container.removeAllViews();
        if (params == null) {
            this.container.addView(view);
        } else {
            this.container.addView(view, params);
        }
        this.container.requestLayout();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public static class DialogContainer extends FrameLayout {
        public final Point screenSize = new Point();
        public final CenteredDialog dialog;

        // Sizes the dialog window to its largest child, limited to the screen minus the padding.
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Reads the display size on each measure, so a new screen size is picked up on the
            // next layout.
            dialog.getWindow().getWindowManager().getDefaultDisplay().getSize(screenSize);
            int modifiedWidth = Math.max(0, this.screenSize.x - dialog.padding.left - dialog.padding.right);
            int modifiedHeight = Math.max(0, this.screenSize.y - dialog.padding.top - dialog.padding.bottom);
            // AT_MOST caps children at the padded screen, for example a 1080 width less 40 and 10
            // of padding gives 1030.
            int specWidth = View.MeasureSpec.makeMeasureSpec(modifiedWidth, MeasureSpec.AT_MOST);
            int specHeight = View.MeasureSpec.makeMeasureSpec(modifiedHeight, MeasureSpec.AT_MOST);
            int maxWidth = 0;
            int maxHeight = 0;

            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // Padding is 0 here because it was already taken off the screen size above.
                child.measure(makeChildMeasureSpec(specWidth, params.width, 0),
                        makeChildMeasureSpec(specHeight, params.height, 0));
                if (child.getMeasuredWidth() > maxWidth) {
                    maxWidth = child.getMeasuredWidth();
                }
                if (child.getMeasuredHeight() > maxHeight) {
                    maxHeight = child.getMeasuredHeight();
                }
            }
            setMeasuredDimension(maxWidth, maxHeight);
            // The offset is half the padding difference. For example, left 40 and right 10 give
            // x = 15, so the centred window moves to the middle of the padded area.
            int offsetX = (dialog.padding.left - dialog.padding.right) / 2;
            int offsetY = (dialog.padding.top - dialog.padding.bottom) / 2;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Attributes are written only on a change, since setAttributes relayouts the window
            // and would otherwise measure it again with the same values.
            if (lp.width != maxWidth || lp.height != maxHeight || offsetX != lp.x || offsetY != lp.y || lp.gravity != dialog.gravity) {
                lp.width = maxWidth;
                lp.height = maxHeight;
                lp.x = offsetX;
                lp.y = offsetY;
                lp.gravity = dialog.gravity;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setLayout(maxWidth, maxHeight);
            }
        }

        public DialogContainer(Context context, CenteredDialog dialog) {
            super(context);
            this.dialog = dialog;
        }
    }
}
