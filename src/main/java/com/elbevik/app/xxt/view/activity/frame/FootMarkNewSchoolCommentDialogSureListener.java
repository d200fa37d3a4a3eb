/*
 * Sends a confirmed comment on one school growth-path post: onSure builds a GET url from the post
 * id, the activity's school and user codes and the encoded text, then passes it to the activity's
 * syncGet.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;

import com.elbevik.android.common.listener.OnDialogSureListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class FootMarkNewSchoolCommentDialogSureListener extends OnDialogSureListener{
	FootMarkNewSchoolCommentDialogSureListener(FootMarkNewSchoolCommentClickListener clickListener,Handler handler){
		this.clickListener = clickListener;
		this.handler = handler;
	}
	private final Handler handler;
	final FootMarkNewSchoolCommentClickListener clickListener;
	@Override
	public void onSure(String content)
    {
      try
      {
        // Set on the shared activity before the request and also passed to syncGet, so both see
        // the same request type.
        clickListener.adapter.owner.requestType = 2;
        // The typed text is UTF-8 encoded so spaces and non-ASCII text survive the query
        // string.
        String wContent = URLEncoder.encode(content, 
          "UTF-8");
        String syncUrl = "http://i.growpath.example/xq/BComment?target=" + 
          clickListener.data.getId() + "&category=6&school=" + 
          clickListener.adapter.owner.schoolCode + "&usercode=" + clickListener.adapter.owner.userCode + 
          "&wcontent=" + wContent;
        // The sync listener gets the raw typed text, while only the url carries the encoded form.
        clickListener.adapter.owner.syncGet(new FootMarkNewSchoolCommentSyncListener(this, handler, content),
          clickListener.adapter.owner.requestType, syncUrl);
      }
      catch (UnsupportedEncodingException e)
      {
        // Java always supports UTF-8, so this branch is not reached.
        e.printStackTrace();
      }
    }
	
	@Override
	public boolean cancelable()
    {
      return true;
    }
}
