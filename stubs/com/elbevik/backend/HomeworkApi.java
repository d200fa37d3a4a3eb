package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's homework lists: the sender's list (/sms/MySendWorkList) and a
 * receiver's list (/sms/MyReWorkList), newest first, paged. Homework is set through /sms/SendNote
 * with type 8 (NoticeApi), which keeps it as a row of the table "notices" with Type "8"; these
 * lists read those rows only, so homework and notices never mix. A parent finds homework sent to
 * the child's class, to the child or to the parent.
 */
class HomeworkApi implements Backend.Registrar {

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/MySendWorkList", request -> {
			JSONObject me = NoticeApi.caller(backend, request);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject work : newestFirst(backend)) {
				if (me.getString("UserCode").equals(work.getString("UserCode"))) {
					out.add(work);
				}
			}
			return Backend.page(out, request);
		});
		backend.register("/sms/MyReWorkList", request -> {
			JSONObject me = NoticeApi.caller(backend, request);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject work : newestFirst(backend)) {
				if (NoticeApi.isFor(work, me)) {
					out.add(work);
				}
			}
			return Backend.page(out, request);
		});
	}

	/** Copies of the homework rows (Type 8) of the table "notices", newest first. */
	private static List<JSONObject> newestFirst(Backend backend) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (backend) {
			JSONArray table = backend.table("notices");
			for (int i = table.size() - 1; i >= 0; i--) {
				JSONObject row = table.getJSONObject(i);
				if (NoticeApi.HOMEWORK.equals(row.getString("Type"))) {
					out.add(new JSONObject(true).fluentPutAll(row));
				}
			}
		}
		return out;
	}
}
