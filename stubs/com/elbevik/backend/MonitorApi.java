package com.elbevik.backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the video-monitoring service's camera lookup (/jiankong/api.php?method=show_caminfo
 * &deviceid=...), which answers in its own {success, list} form, not in the platform's envelope:
 * a gate camera's recorded in and out streams, from the seed table "cameras" (Kind "gate",
 * StreamIn, StreamOut). The app signs a stream's URL with the TEA key of the setting
 * xxt.video.teaKey, which the video server checks; this stand-in serves no video.
 */
class MonitorApi implements Backend.Registrar {

	@Override
	public void register(final Backend backend) {
		backend.register("/jiankong/api.php", request -> {
			JSONObject reply = new JSONObject(true);
			JSONObject gate = AttendanceApi.camera(backend, request.param("deviceid"));
			if (!"show_caminfo".equals(request.param("method"))) {
				reply.fluentPut("success", false).fluentPut("msg", "unknown method");
			} else if (gate == null || !"gate".equals(gate.getString("Kind"))) {
				reply.fluentPut("success", false).fluentPut("msg", "no video camera " + request.param("deviceid"));
			} else {
				reply.fluentPut("success", true).fluentPut("list", new JSONObject(true)
						.fluentPut("streamIn", gate.getString("StreamIn")).fluentPut("streamOut", gate.getString("StreamOut")));
			}
			return new Backend.Raw(reply.toJSONString());
		});
	}
}
