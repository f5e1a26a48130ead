/*
 * Holds string checks (empty, blank, email, digit-and-letter) and two helpers that make a
 * TextView's text tappable. setLinkClick turns the whole view into one link to the user protocol.
 * setCommonLinkClick fills a string resource with the agreement URLs from Global, parses it as
 * HTML, and routes each link tap to a caller's listener instead of the default browser action.
 */
package com.tellevan.ymeng.utils;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.tellevan.ymeng.global.Global;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Called with the view and the link span that was tapped.
     */
    public interface OnLinkClickListener {
        void onLinkClick(View view, URLSpan span);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // trim() drops every character at or below a space, so a string of only spaces, tabs or
        // newlines counts as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * True when the text holds at least one digit and at least one letter.
     */
    public static boolean isContainDigitLetter(String s) {
        boolean digit = false, letter = false;
        // The null check in the loop condition makes null return false. Character.isDigit and
        // isLetter are Unicode-aware, so non-Latin letters also count.
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            digit |= Character.isDigit(c);
            letter |= Character.isLetter(c);
        }
        return digit && letter;
    }

    /**
     * Underlines the text and opens the user agreement when it is tapped.
     */
    public static void setLinkClick(final Activity activity, TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        // The underline spans the whole text, and taps are caught by the view's click listener
        // rather than by a span, so any tap on the view opens the protocol.
        text.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setOnClickListener(v -> ProtocolUtils.showProtocol(activity, "p_type_user"));
    }

    /**
     * Sets the HTML text of strResId, filled with the user and privacy agreement URLs, and hands
     * every tapped link to the listener.
     */
    public static void setCommonLinkClick(Activity activity, TextView textView, int strResId,
                                          final OnLinkClickListener listener) {
        Global global = Global.getInstance();
        String html = activity.getString(strResId, global.getUserAgrUrl(), global.getPrivacyAgrUrl());
        SpannableString text = new SpannableString(Html.fromHtml(html));
        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration.
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            // The URLSpan is removed because LinkMovementMethod calls onClick on every
            // ClickableSpan under the touch. URLSpan is one of them, so leaving it would also fire
            // its own URL action next to the listener.
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The original span is handed to the listener so it can read the link's URL
                    // with getURL().
                    listener.onLinkClick(view, span);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without a movement method, the TextView does not deliver taps to its ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
