// Stand-in for the app's backend server: the home screen's full download of classes, chapter tree and answers.
package com.sn.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class HomeActions {
	static void register(StubServer s) {
		s.on("DownAllClassTK", r -> {
			State st = r.st();
			String guid = r.p("UserGUID");
			JsonObject o = new JsonObject();
			o.add("list1", st.arr("tree"));
			JsonArray l2 = new JsonArray(), alme = new JsonArray();
			for (JsonObject c : st.joined(guid)) {
				JsonObject a = new JsonObject();
				a.add("classid", c.get("classid"));
				a.add("classname", c.get("classname"));
				a.add("pcals", c.get("pcbh"));
				l2.add(a);
			}
			for (JsonObject a : st.all("answers", "guid", guid)) {
				JsonObject m = new JsonObject();
				for (String k : new String[] { "questionid", "answer", "iscollect", "classid", "iserror" })
					m.add(k, a.get(k));
				alme.add(m);
			}
			o.add("list2", l2);
			o.add("alme", alme);
			o.addProperty("downloadtime", State.now());
			return State.json(o);
		});
	}
}
