/*
 * Inserts the tapped emoji into the comment box as an image span laid over the emoji's text name.
 * The box shows the picture, while the underlying text holds the name that is later encoded and
 * sent.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

class FootMarkParentsChildClassFirstPageExpressionItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final FootMarkParentsChildClassCommentClickListener dialogListener;

	FootMarkParentsChildClassFirstPageExpressionItemClickListener(
            final FootMarkParentsChildClassCommentClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		FootMarkParentsChildAct act = dialogListener.adapter.act;
		// The modulo keeps the image index inside the image table; with a table of 24 entries,
		// position 5 picks entry 5 and position 25 would wrap to entry 1.
		Bitmap bitmap = BitmapFactory.decodeResource( act.mActivity.getResources(), act.expressionImages[position%act.expressionImages.length]);
		
        ImageSpan imageSpan = new ImageSpan(act.mActivity, bitmap);     
         
        SpannableString spannableString = new SpannableString(act.expressionImageNames[position]);
        
        // The span runs from 0 to the full length of the name, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text typed at either edge outside the span.
        spannableString.setSpan(imageSpan, 0, act.expressionImageNames[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        
           
        // 编辑框设置数据
        act.editText.append(spannableString);      
          
	}
}
