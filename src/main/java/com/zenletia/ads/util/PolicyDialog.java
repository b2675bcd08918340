/*
 * Shows a policy text, loaded from an HTML asset, in a dialog that back presses and outside taps
 * cannot dismiss. useFirstPolicy picks the layout, the asset and the buttons. The first variant
 * offers agree and decline, each reporting to callback before dismissing; the second offers only
 * close. makeLinksClickable reroutes links in the text so that taps reach callback.onLinkClick.
 * callback may be assigned at any time before the user taps; while it is null, taps only dismiss
 * or do nothing.
 */
package com.zenletia.ads.util;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zenletia.sdk.api.DialogResIds;

import java.io.InputStream;

public class PolicyDialog extends CenteredDialog {
    
    public interface PolicyCallback {
        void onLinkClick(String url);
        void onAgree();
        void onDecline();
    }
    
    public final TaggedLogger logger = new TaggedLogger("core");
    public final boolean useFirstPolicy;
    public PolicyCallback callback = null;
    
    public PolicyDialog(Activity activity, boolean useFirstPolicy) {
        super(activity);
        setOwnerActivity(activity);
        this.useFirstPolicy = useFirstPolicy;
    }
    
    /**
     * Close doesn't notify callback, so the second variant reports neither agreement nor refusal.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }
    
    private void onOkClicked(View view) {
        if (callback != null) {
            callback.onAgree();
        }
        dismiss();
    }
    
    private void onCancelClicked(View view) {
        if (callback != null) {
            callback.onDecline();
        }
        dismiss();
    }
    
    /**
     * Puts a ClickableSpan in place of each URLSpan, over the same range with the same flags. It
     * reports the URL to the callback.
     */
    public final CharSequence makeLinksClickable(Spanned spanned) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(spanned);
        int totalLength = spanned.length();
        URLSpan[] urlSpans = spanned.getSpans(0, totalLength, URLSpan.class);
        if (urlSpans != null && urlSpans.length > 0) {
            for (URLSpan urlSpan : urlSpans) {
                int flags = spanned.getSpanFlags(urlSpan);
                int start = spanned.getSpanStart(urlSpan);
                int end = spanned.getSpanEnd(urlSpan);
                // Each ClickableSpan captures its own url, so every link reports the address it
                // covered.
                String url = urlSpan.getURL();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (callback != null) {
                            callback.onLinkClick(url);
                        }
                    }
                };
                // The URLSpan is removed so that a tap runs only the callback and not the
                // URLSpan's own click handling as well.
                ssBuilder.removeSpan(urlSpan);
                ssBuilder.setSpan(clickableSpan, start, end, flags);
            }
        }
        return ssBuilder;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Back presses and outside touches cannot close the dialog. The only ways out are the
        // buttons wired below.
        setCancelable(false);
        setContentView(useFirstPolicy
                ? DialogResIds.PolicyDialogResIds.zenletia_dialog_policy
                : DialogResIds.PolicyDialogResIds.zenletia_dialog_policy2
        );
        
        int padding = DisplayUtils.dpToPx(getContext(), 50f);
        setPadding(padding, padding, padding, padding);
        
        TextView textView = findViewById(DialogResIds.TitcnsdkResIds.titcnsdk_text);
        // ClickableSpan.onClick fires on taps only when the TextView has LinkMovementMethod set.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        
        String assetPath = useFirstPolicy ? "titcnsdk/core/policy.html" : "titcnsdk/core/policy2.html";
        try (InputStream inputStream = getContext().getAssets().open(assetPath)){
            String html = FileUtils.readStream(inputStream);
            final Spanned spanned;
            // The two-argument fromHtml exists from API 24. Older versions use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(html);
            }
            textView.setText(makeLinksClickable(spanned));
        } catch (Exception e) {
            logger.logError("ReadAssetFailed: " + assetPath, e);
        }
        
        if (useFirstPolicy) {
            findViewById(DialogResIds.TitcnsdkResIds.titcnsdk_ok).setOnClickListener(this::onOkClicked);
            findViewById(DialogResIds.TitcnsdkResIds.titcnsdk_cancel).setOnClickListener(this::onCancelClicked);
        } else {
            findViewById(DialogResIds.TitcnsdkResIds.titcnsdk_close).setOnClickListener(this::onCloseClicked);
        }
    }
}
