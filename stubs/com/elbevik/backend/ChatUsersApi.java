package com.elbevik.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's user look-up for the EaseMob chat (/sms/ValidateUserList): the
 * chat knows its members only by user code, and the group details and the home conversation list
 * ask here for the name, avatar and phone of the codes they do not have yet ("userid", codes
 * joined by ","). Codes that belong to no identity are left out of the reply.
 */
class ChatUsersApi implements Backend.Registrar {

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/ValidateUserList", request -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (String code : request.need("userid").split(",")) {
				for (Object u : backend.table("users")) {
					JSONObject user = (JSONObject) u;
					for (Object a : user.getJSONArray("accounts")) {
						JSONObject account = (JSONObject) a;
						if (code.trim().equals(account.getString("UserCode"))) {
							out.add(new JSONObject(true).fluentPut("UserCode", account.getString("UserCode"))
									.fluentPut("TrueName", account.getString("TrueName"))
									.fluentPut("Avatar", account.getString("Avatar"))
									.fluentPut("UserTel", user.getString("Mobile")));
						}
					}
				}
			}
			return out;
		});
	}
}
