// Stand-in for the app's backend server: mock papers and the user's attempts (exam list, paper, save, records).
package com.sn.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

class ExamActions {
	static void register(StubServer s) {
		s.on("getExaminationPaperList", r -> {
			State st = r.st();
			String g = r.p("UserGUID"), c = r.p("ClassID");
			JsonObject cl = st.find("classes", "classid", c);
			JsonArray out = new JsonArray();
			if (cl == null || !cl.has("papers"))
				return "[]";
			int left = "3".equals(State.s(cl, "type"))
					? Math.max(0, cl.get("typedata").getAsInt() - st.all("attempts", "guid", g, "classid", c, "status", "finished").size())
					: -1;
			for (JsonElement e : cl.getAsJsonArray("papers")) {
				JsonObject p = st.find("papers", "sjid", e.getAsString(), "kmbh", r.p("KMBH"));
				if (p == null)
					continue;
				JsonObject o = new JsonObject();
				o.add("sjid", p.get("sjid"));
				o.add("sjname", p.get("sjname"));
				o.addProperty("canstill", doing(st, g, c, State.s(p, "sjid")) == null ? 0 : 1);
				o.addProperty("cishu", left);
				out.add(o);
			}
			return State.json(out);
		});
		s.on("getExaminationPaper", r -> {
			State st = r.st();
			String g = r.p("UserGUID"), c = r.p("ClassID"), sj = r.p("SJID");
			JsonObject p = st.find("papers", "sjid", sj);
			JsonObject a = null;
			if ("1".equals(r.p("isstill")))
				a = doing(st, g, c, sj);
			else if (c == null) {
				List<JsonObject> l = st.all("attempts", "guid", g, "sjid", sj, "status", "finished");
				a = l.isEmpty() ? null : l.get(l.size() - 1);
			}
			JsonObject o = new JsonObject();
			o.add("altb", p == null ? new JsonArray() : p.get("altb"));
			for (String k : new String[] { "das", "bjs", "cj", "jjtime" })
				o.addProperty(k, a == null || State.s(a, k) == null ? "" : State.s(a, k));
			o.addProperty("lasttime", a == null ? 0 : a.get("lasttime").getAsInt());
			return State.json(o);
		});
		s.on("SaveExaminationPaper", r -> {
			State st = r.st();
			String g = r.p("UserGUID"), c = r.p("ClassID"), sj = r.p("SJID");
			JsonObject a = doing(st, g, c, sj);
			if (a == null) {
				a = new JsonObject();
				a.addProperty("guid", g);
				a.addProperty("classid", c);
				a.addProperty("sjid", sj);
				a.addProperty("status", "doing");
				st.arr("attempts").add(a);
			}
			String t = r.p("LASTTIME");
			a.addProperty("das", r.p("DAS"));
			a.addProperty("bjs", r.p("BJS"));
			a.addProperty("lasttime", t == null || !t.matches("\\d+") ? 0 : Integer.parseInt(t));
			if ("1".equals(r.p("ISJJ"))) {
				a.addProperty("status", "finished");
				a.addProperty("cj", r.p("CJ"));
				a.addProperty("pfstr", r.p("Pfstr"));
				a.addProperty("jjtime", State.now());
			}
			return "1";
		});
		s.on("getMKJLExaminationPaperList", r -> {
			State st = r.st();
			JsonArray out = new JsonArray();
			for (JsonObject a : st.all("attempts", "guid", r.p("UserGUID"), "status", "finished")) {
				JsonObject p = st.find("papers", "sjid", State.s(a, "sjid"), "kmbh", r.p("KMBH"));
				if (p == null)
					continue;
				JsonObject o = new JsonObject();
				for (String k : new String[] { "classid", "sjid", "cj", "das", "bjs", "jjtime", "pfstr" })
					o.add(k, a.get(k));
				o.add("sjname", p.get("sjname"));
				out.add(o);
			}
			return State.json(out);
		});
	}

	static JsonObject doing(State st, String g, String c, String sj) {
		return st.find("attempts", "guid", g, "classid", c, "sjid", sj, "status", "doing");
	}
}
