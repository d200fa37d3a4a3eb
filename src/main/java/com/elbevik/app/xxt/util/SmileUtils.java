package com.elbevik.app.xxt.util;

import android.content.Context;
import android.text.Spannable;

/**
 * Chat previews with their face codes shown as images.
 */
public class SmileUtils {

    /**
     * The text with every face code ("face3", "[face12]") replaced by its drawable, as the chat
     * list shows messages (ExpressionSpanner.toFaceExpressionText). Null text gives an empty
     * result.
     */
    public static Spannable getSmiledText(Context context, String text) {
        return ExpressionSpanner.toFaceExpressionText(context, text == null ? "" : text, true);
    }
}
