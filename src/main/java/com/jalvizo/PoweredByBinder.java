/*
 * Turns the powered-by string resource into a Spannable and lays a click span, a primary colour
 * span and a bold span over the same tail range. The result goes into the view with theme-derived
 * text and background colours. LinkMovementMethod is installed after the text so that taps reach
 * the click span.
 */
package com.jalvizo;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvizo.survey.WidgetConfig;

/**
 * Renders the "powered by" string with its tail as a bold, primary-coloured link to the JalviZo
 * site without an underline.
 */
public class PoweredByBinder {

    static void bindPoweredBy(TextView poweredByLink, WidgetConfig widget) {
        ThemeColors themeColors = new ThemeColors(widget);
        // The resource text must be at least 11 characters long, or setSpan throws.
        String text = poweredByLink.getContext().getString(R.string.powered_by_satis_meter);
        Spannable spannableText = Spannable.Factory.getInstance().newSpannable(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(StyleUtils.parseColor(widget.primaryColor));
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // The link spans the text from offset 11 to the end
        spannableText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.jalvizo.com/"));
                view.getContext().startActivity(urlIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the link colour and underline; the underline is removed
                // afterwards.
                ds.setUnderlineText(false);
            }
        }, 11, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableText.setSpan(fcs, 11, text.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableText.setSpan(bss, 11, text.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // This accent colour is a 40% blend of background into foreground and covers the text
        // before the tail.
        poweredByLink.setTextColor(themeColors.getAccentTextColor());
        poweredByLink.setText(spannableText);
        poweredByLink.setMovementMethod(LinkMovementMethod.getInstance());
        poweredByLink.setBackgroundColor(themeColors.getBackgroundColor());
    }

}
