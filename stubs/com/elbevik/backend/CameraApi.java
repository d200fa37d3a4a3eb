package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the platform's class cameras (/sms/GetLitterClassVideo): the live streams of a
 * class, from the seed table "cameras" (Kind "class", School, ClassCode, Stream).
 */
class CameraApi implements Backend.Registrar {

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/GetLitterClassVideo", request -> {
			String school = request.need("school");
			String classCode = request.need("classcode");
			JSONArray out = new JSONArray();
			for (JSONObject camera : backend.find("cameras", "ClassCode", classCode)) {
				if ("class".equals(camera.getString("Kind")) && school.equals(camera.getString("School"))) {
					out.add(new JSONObject(true).fluentPut("MachineAddress", camera.getString("Stream")));
				}
			}
			return out;
		});
	}
}
