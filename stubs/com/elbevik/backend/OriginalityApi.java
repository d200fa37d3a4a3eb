package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's "originality" lists (才艺: compositions, calligraphy or handicraft,
 * painting, photography and awards, growth records of category 1 to 5): one person's works
 * grouped by day (/xq/GrowingListGroupDate for compositions, /xq/GrowingListForPhoto for the
 * photo categories, one entry a photo), and the edit of a composition (/xq/UpdateGrowing).
 * The works are the growth records that /xq/AdGrowing keeps (GrowApi.POSTS: Id, UserId,
 * Truename, Category, Title, Context, PhotoUrl '|'-joined, CreateDate ...), with the likes and
 * comments that /xq/BZan and /xq/BComment keep (GrowApi.LIKES, GrowApi.COMMENTS); liking,
 * commenting and deleting a work are GrowApi's paths.
 */
class OriginalityApi implements Backend.Registrar {

	static final String WORKS = GrowApi.POSTS;
	static final String LIKES = GrowApi.LIKES;
	static final String COMMENTS = GrowApi.COMMENTS;

	@Override
	public void register(final Backend backend) {
		backend.register("/xq/GrowingListGroupDate", request -> days(backend, request, false));
		backend.register("/xq/GrowingListForPhoto", request -> days(backend, request, true));
		backend.register("/xq/UpdateGrowing", request -> {
			String title = request.need("title");
			String content = request.need("wcontent");
			synchronized (backend) {
				List<JSONObject> works = backend.find(WORKS, "Id", request.need("wid"));
				if (works.isEmpty()) {
					throw new Backend.ApiException(0, "作品不存在");
				}
				works.get(0).put("Title", title);
				works.get(0).put("Context", content);
				works.get(0).put("UpdateDate", Backend.now());
			}
			return "";
		});
	}

	/**
	 * A page (p, ps counting entries) of one person's works of the category, newest first, as the
	 * app reads them, grouped by day: {DateString, GrowingList} for compositions, and for the photo
	 * categories {FecthDateTime, FecthDateTimeString, GrowingList} with one entry a photo.
	 */
	private static JSONObject days(Backend backend, Backend.Request request, boolean perPhoto) throws Backend.ApiException {
		String userCode = request.need("usercode");
		String category = request.need("category");
		String loginUser = request.param("loginuser");
		int comments = "1".equals(request.param("bcm")) ? request.intParam("mmcount", 5) : 0;
		List<JSONObject> entries = new ArrayList<JSONObject>();
		synchronized (backend) {
			List<JSONObject> works = new ArrayList<JSONObject>();
			for (JSONObject work : backend.find(WORKS, "UserId", userCode)) {
				if (category.equals(work.getString("Category"))) {
					works.add(work);
				}
			}
			Collections.sort(works, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					int byTime = b.getString("CreateDate").compareTo(a.getString("CreateDate"));
					return byTime != 0 ? byTime : Long.compare(b.getLongValue("Id"), a.getLongValue("Id"));
				}
			});
			for (JSONObject work : works) {
				JSONObject entry = entry(backend, work, loginUser, comments);
				if (!perPhoto) {
					entries.add(entry);
					continue;
				}
				for (String photo : work.getString("PhotoUrl") == null ? new String[0] : work.getString("PhotoUrl").split("\\|")) {
					if (photo.length() > 0) {
						entries.add(entry.clone().fluentPut("PhotoUrl", photo));
					}
				}
			}
		}
		JSONObject page = Backend.page(entries, request);
		Map<String, List<Object>> days = new LinkedHashMap<String, List<Object>>();
		for (Object entry : page.getJSONArray("List")) {
			String day = ((JSONObject) entry).getString("CreateDate").substring(0, 10);
			if (!days.containsKey(day)) {
				days.put(day, new ArrayList<Object>());
			}
			days.get(day).add(entry);
		}
		JSONArray groups = new JSONArray();
		for (Map.Entry<String, List<Object>> day : days.entrySet()) {
			JSONObject group = new JSONObject(true);
			if (perPhoto) {
				String fetched = ((JSONObject) day.getValue().get(0)).getString("CreateDate");
				group.put("FecthDateTime", fetched);
				group.put("FecthDateTimeString", fetched);
			} else {
				group.put("DateString", day.getKey());
			}
			group.put("GrowingList", day.getValue());
			groups.add(group);
		}
		page.put("List", groups);
		return page;
	}

	/** A work as the app reads it: counts, whether the login user liked it, its newest comments. */
	private static JSONObject entry(Backend backend, JSONObject work, String loginUser, int comments) {
		JSONObject entry = new JSONObject(true);
		entry.putAll(work);
		String id = work.getString("Id");
		List<JSONObject> likes = backend.find(LIKES, "TargetId", id);
		boolean mine = false;
		for (JSONObject like : likes) {
			mine |= loginUser.equals(like.getString("UserId"));
		}
		List<JSONObject> said = backend.find(COMMENTS, "TargetId", id);
		Collections.reverse(said); // newest first
		entry.put("GoodCount", String.valueOf(likes.size()));
		entry.put("ObjectCount", String.valueOf(said.size()));
		entry.put("IsZan", mine ? "1" : "0");
		entry.put("CommentList", new JSONArray(new ArrayList<Object>(said.subList(0, Math.min(comments, said.size())))));
		if (entry.getString("CreateDateString") == null) {
			entry.put("CreateDateString", work.getString("CreateDate"));
		}
		return entry;
	}
}
