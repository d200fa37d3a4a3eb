/*
 * Inserts the tapped emoji into the comment box as an image span laid over its text name. The box
 * shows a picture while its text holds the name.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

/**
 * 表情监听类
 */

class ExpressionItemClickListener implements AdapterView.OnItemClickListener {

    final CommentDialogClickListener dialogListener;

    ExpressionItemClickListener(CommentDialogClickListener commentDialogClickListener) {

        dialogListener = commentDialogClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position wraps modulo the expressionImages length, so with 24 images, position 25
        // would map to index 1.
        Bitmap bitmap = BitmapFactory.decodeResource(
                dialogListener.adapter.fragment.mActivity.getResources(),
                dialogListener.adapter.fragment.expressionImages[position
                        % dialogListener.adapter.fragment.expressionImages.length]);
        ImageSpan imageSpan = new ImageSpan(dialogListener.adapter.fragment.mActivity, bitmap);
        // expressionImageNames is indexed by position without wrapping, so it must be at least as
        // long as the grid.
        SpannableString spannableString = new SpannableString(
                dialogListener.adapter.fragment.expressionImageNames[position]);
        // The span covers the whole name, from 0 to its length. Exclusive at both ends, so text
        // typed beside it is not drawn into the image.
        spannableString.setSpan(imageSpan, 0,
                dialogListener.adapter.fragment.expressionImageNames[position].length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append puts the emoji at the end of the text, not at the cursor.
        dialogListener.adapter.fragment.editText.append(spannableString);
    }
}
