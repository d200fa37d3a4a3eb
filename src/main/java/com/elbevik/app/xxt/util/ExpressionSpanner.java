/*
 * Turns text containing expression tokens into a SpannableString where each regex match is covered
 * by an image span. The entry methods strip "//" (and, for faces, square brackets), compile the
 * key case-insensitively and pass the text to addDrawableSpans or addBitmapSpans. Those look up
 * each lowercased match as a field of R.drawable by reflection. They span the first match that
 * resolves, then recurse from the end of that match so later matches get spans too.
 */
package com.elbevik.app.xxt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionSpanner {
    /**
     * Spans at most one match per call and recurses for the rest, so recursion depth grows with
     * the number of resolvable matches in the text.
     */
    public static void addDrawableSpans(Context context, SpannableString spannableString, Pattern patten, int start)
            throws IllegalAccessException, NoSuchFieldException {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            // The matcher always rescans from index 0; matches before start were handled by an
            // earlier level and are skipped.
            if (matcher.start() < start) {
                continue;
            }
            String imageName = key.toLowerCase(Locale.ROOT);
            // The match is lowercased to a drawable field name; a match with no field is skipped.
            Field field;
            try {
                field = R.drawable.class.getDeclaredField(imageName);
            } catch (NoSuchFieldException e) {
                continue;
            }
            // Reads the static field with a null receiver and parses its value back to the int
            // resource id; an id of 0 leaves this match unspanned and the loop moves on.
            Object obj = field.get((Object) null);
            int resId = Integer.parseInt(obj.toString());
            if (resId != 0) {
                Drawable d = context.getResources().getDrawable(resId);
                // Bounds are set to the drawable's intrinsic size, which ImageSpan uses to measure
                // and draw it.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                int end = matcher.start() + key.length();
                spannableString.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The recursive call starts a fresh matcher at the match end, and the break stops
                // this level. Example: in "face1 hi face2", level 0 spans 0–5, level 1 starts at
                // 5, skips the first match and spans 9–14; 14 equals the length, so recursion
                // stops.
                if (end < spannableString.length()) {
                    addDrawableSpans(context, spannableString, patten, end);
                }
                break;
            }
        }
    }

    /**
     * Same scan and recursion as addDrawableSpans, but each resource is decoded to a Bitmap and
     * the span is built from that.
     */
    public static void addBitmapSpans(Context context, SpannableString spannableString, Pattern patten, int start)
            throws IllegalAccessException, NoSuchFieldException {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            String imageName = key.toLowerCase(Locale.ROOT);
            Field field;
            try {
                field = R.drawable.class.getDeclaredField(imageName);
            } catch (NoSuchFieldException e) {
                continue;
            }
            Object obj = field.get((Object) null);
            int resId = Integer.parseInt(obj.toString());
            if (resId != 0) {
                Bitmap bit = BitmapFactory.decodeResource(context.getResources(), resId);
                ImageSpan span = new ImageSpan(bit, ImageSpan.ALIGN_BASELINE);
                int end = matcher.start() + key.length();
                spannableString.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (end < spannableString.length()) {
                    addBitmapSpans(context, spannableString, patten, end);
                }
                break;
            }
        }
    }

    public static SpannableString toExpressionText(Context context, String text, String key, boolean isDrawable) {
        // replaceAll takes a regex, but "//" has no special characters, so every literal "//" is
        // removed, e.g. "[//face3]" becomes "[face3]".
        String interestsText = text.replaceAll("//", "");
        SpannableString spannableString = new SpannableString(interestsText);
        // With CASE_INSENSITIVE, "FACE3" also matches, and the lowercasing before the field lookup
        // maps it to the same field.
        Pattern patten = Pattern.compile(key, Pattern.CASE_INSENSITIVE);
        try {
            if (isDrawable) {
                addDrawableSpans(context, spannableString, patten, 0);
            } else {
                addBitmapSpans(context, spannableString, patten, 0);
            }
        } catch (Exception e) {
            // Any failure keeps the spans added so far and still returns the text.
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    public static SpannableString toFaceExpressionText(Context context, String text, boolean isDrawable) {
        // The two-digit alternative is tried first, so "face12" matches whole rather than as
        // "face1" followed by "2".
        String key = "face[0-9]{2}|face[0-9]";
        if (!StringUtil.isEmpty(text)) {
            // Brackets are removed only for non-empty text; with "//" stripped afterwards,
            // "[//face3]" ends up as "face3", which the key matches.
            text = text.replace("[", "").replace("]", "");
        }
        return toExpressionText(context, text, key, isDrawable);
    }

    /**
     * Bitmap-only form of toExpressionText with no isDrawable switch; failures are logged and the
     * partly spanned text is returned.
     */
    public static SpannableString toBitmapExpressionText(Context context, String text, String key) {
        String interestsText = text.replaceAll("//", "");
        SpannableString spannableString = new SpannableString(interestsText);
        Pattern patten = Pattern.compile(key, Pattern.CASE_INSENSITIVE);
        try {
            addBitmapSpans(context, spannableString, patten, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

}
