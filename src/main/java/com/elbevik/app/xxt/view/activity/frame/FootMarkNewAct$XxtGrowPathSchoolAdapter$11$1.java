package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;

import com.elbevik.android.common.listener.OnDialogSureListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class FootMarkNewAct$XxtGrowPathSchoolAdapter$11$1 extends OnDialogSureListener{
	FootMarkNewAct$XxtGrowPathSchoolAdapter$11$1(FootMarkNewAct$XxtGrowPathSchoolAdapter$11 clickListener,Handler handler){
		this.clickListener = clickListener;
		this.handler = handler;
	}
	private final Handler handler;
	final FootMarkNewAct$XxtGrowPathSchoolAdapter$11 clickListener;
	@Override
	public void onSure(String content)
    {
      try
      {
        clickListener.adapter.owner.requestType = 2;
        // The typed text is UTF-8 encoded so spaces and non-ASCII text survive the query
        // string.
        String wContent = URLEncoder.encode(content, 
          "UTF-8");
        String syncUrl = "http://i.growpath.example/xq/BComment?target=" + 
          clickListener.data.getId() + "&category=6&school=" + 
          clickListener.adapter.owner.schoolCode + "&usercode=" + clickListener.adapter.owner.userCode + 
          "&wcontent=" + wContent;
        clickListener.adapter.owner.syncGet(new FootMarkNewAct$XxtGrowPathSchoolAdapter$11$1$1(this, handler, content),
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
