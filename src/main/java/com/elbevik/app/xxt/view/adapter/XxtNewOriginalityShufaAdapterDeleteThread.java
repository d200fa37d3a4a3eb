/*
 * Posts a removal request for one photo, identified by the id held in the adapter's picsId table
 * at the given row and photo index. On a ResultCode of "1" it sends empty message 6 to the
 * adapter's handler so the screen can refresh. Any exception, whether from the network or from
 * JSON parsing, is only printed, and then no message is sent.
 */
package com.elbevik.app.xxt.view.adapter;

import java.util.Collections;
import com.elbevik.android.common.http.HttpRequester;

import org.json.JSONObject;

class XxtNewOriginalityShufaAdapterDeleteThread extends Thread {
	final XxtNewOriginalityShufaAdapterDeleteListener listener;
	private final int position;
	private final int index;
	XxtNewOriginalityShufaAdapterDeleteThread(
			XxtNewOriginalityShufaAdapterDeleteListener xxtNewOriginalityShufaAdapterDeleteListener, int i, int j) {
		listener = xxtNewOriginalityShufaAdapterDeleteListener;
		position = i;
		index = j;
	}

	@Override
	public void run() {
		// 请求服务器删除该照片，成功后通知界面刷新
		try {
			String url = "http://api.school.example/xq/RemoveGrowing";
			String result = HttpRequester.post(url, Collections.singletonMap("id",
					listener.outer.adapter.picsId.get(position).get(index)));
			JSONObject jsonObject = new JSONObject(result);
			String resultCode = jsonObject.getString("ResultCode");
			// Any other result code leaves the handler without a message.
			if (resultCode.equals("1")) {
				listener.outer.adapter.handler.sendEmptyMessage(6);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
