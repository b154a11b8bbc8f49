// Stand-in for the app's backend server: course videos of the joined classes, their handouts and the watched seconds.
package com.sn.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class VideoActions {
	static void register(StubServer s) {
		s.on("getVideoList", r -> {
			State st = r.st();
			String guid = r.p("UserGUID");
			JsonArray l = new JsonArray();
			for (JsonObject c : st.joined(guid)) {
				for (JsonObject v : st.all("videos", "classid", State.s(c, "classid"))) {
					if (st.find("tree", "cpid", State.s(v, "zsdguid"), "parentid", r.p("subid")) == null)
						continue;
					JsonObject o = v.deepCopy();
					o.remove("notes");
					o.add("classname", c.get("classname"));
					JsonObject w = st.find("watches", "guid", guid, "classid", State.s(v, "classid"), "jyid", State.s(v, "jyid"));
					o.addProperty("yxduration", w == null ? "0" : State.s(w, "yxduration"));
					l.add(o);
				}
			}
			return State.json(l);
		});
		s.on("getNotes", r -> {
			JsonObject v = r.st().find("videos", "jyid", r.p("jyid"));
			return "1," + (v == null || !v.has("notes") ? "" : State.s(v, "notes"));
		});
		s.on("UpdateYXTime", r -> {
			State st = r.st();
			int t = Integer.parseInt(r.p("YXDURATION"));
			JsonObject w = st.find("watches", "guid", r.p("UserGUID"), "classid", r.p("ClassID"), "jyid", r.p("VideoGUID"));
			if (w == null) {
				w = new JsonObject();
				w.addProperty("guid", r.p("UserGUID"));
				w.addProperty("classid", r.p("ClassID"));
				w.addProperty("jyid", r.p("VideoGUID"));
				w.addProperty("yxduration", 0);
				st.arr("watches").add(w);
			}
			w.addProperty("pcbh", r.p("PCBH"));
			w.addProperty("yxduration", Math.max(t, w.get("yxduration").getAsInt()));
			return "1";
		});
	}
}
