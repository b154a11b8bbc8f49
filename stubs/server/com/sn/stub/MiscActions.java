// Stand-in for the app's backend server: update check, adverts and hotline.
package com.sn.stub;

import com.google.gson.JsonObject;

class MiscActions {
	static void register(StubServer s) {
		s.on("UpdateForAndroid", r -> {
			JsonObject rel = r.st().data.getAsJsonObject("release"), o = new JsonObject();
			int code;
			try {
				code = Integer.parseInt(r.p("VersionCode"));
			} catch (Exception e) {
				code = 0;
			}
			boolean need = rel.get("versionCode").getAsInt() > code;
			o.addProperty("needupdate", need ? 1 : 0);
			o.addProperty("updateurl", need ? State.s(rel, "url") : "");
			return State.json(o);
		});
		s.on("getAdvertisement", r -> State.json(r.st().arr("adverts")));
		s.on("getHotLine", r -> State.json(r.st().data.get("hotline")));
	}
}
