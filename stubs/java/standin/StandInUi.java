// Plain placeholder UI shared by the SDK stand-ins; not part of any SDK.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class StandInUi {
    private StandInUi() {
    }

    /** Runs task later on the main looper. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Posts call; the target is read when it runs, and if it is null then nothing happens. */
    public static <T> void postTo(Supplier<T> target, Consumer<T> call) {
        post(() -> {
            T t = target.get();
            if (t != null) {
                call.accept(t);
            }
        });
    }

    /** White text, centred. */
    public static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    public static Button button(Context context, String text, Runnable action) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    /** A vertical, centred box of this colour, for a dialog's content. */
    public static LinearLayout box(Context context, int colour) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(colour);
        box.setPadding(48, 48, 48, 48);
        return box;
    }

    /** Shows content in a dialog without a title that Back does not cancel. */
    public static Dialog dialog(Activity activity, View content) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }

    /** Shows the plain ad dialog: "Ad", Click, Watch to end (unless it is null) and Close. */
    public static Dialog adDialog(Activity activity, int colour, Runnable click,
            Runnable watchToEnd, Runnable close) {
        LinearLayout box = box(activity, colour);
        box.addView(label(activity, "Ad"));
        box.addView(button(activity, "Click", click));
        if (watchToEnd != null) {
            box.addView(button(activity, "Watch to end", watchToEnd));
        }
        box.addView(button(activity, "Close", close));
        return dialog(activity, box);
    }

    /**
     * A view of this colour with "Ad" in the middle and a button (Skip, Close...) at the top end,
     * left out when buttonText is null; tapping the view runs click.
     */
    public static FrameLayout adView(Context context, int colour, Runnable click,
            String buttonText, Runnable buttonAction) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(colour);
        frame.setOnClickListener(v -> click.run());
        frame.addView(label(context, "Ad"), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        if (buttonText != null) {
            frame.addView(button(context, buttonText, buttonAction), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    /** Runs action the first time view is attached to a window. */
    public static void onFirstAttach(View view, Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean attached;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!attached) {
                    attached = true;
                    action.run();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Removes view from its parent, if it has one. */
    public static void remove(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
