// Stand-in for the app's backend server: question bank download, answers, collections, mock quota and ranking.
package com.sn.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class ExerciseActions {
	static void register(StubServer s) {
		s.on("getMKNum", r -> {
			State st = r.st();
			String guid = r.p("UserGUID");
			JsonArray a = new JsonArray();
			for (JsonObject c : st.joined(guid)) {
				JsonObject o = new JsonObject();
				o.add("classid", c.get("classid"));
				o.add("classname", c.get("classname"));
				o.addProperty("num", "3".equals(State.s(c, "type")) ? Math.max(0, c.get("typedata").getAsInt()
						- st.all("attempts", "guid", guid, "classid", State.s(c, "classid"), "status", "finished").size()) : -1);
				a.add(o);
			}
			return State.json(a);
		});
		s.on("SubmitExerciseData", r -> {
			for (JsonElement e : State.GSON.fromJson(r.p("submitexercisedata"), JsonArray.class)) {
				JsonObject se = e.getAsJsonObject(), q = r.st().find("questions", "questionid", State.s(se, "questionid"));
				JsonObject a = answer(r, State.s(se, "questionid"));
				String ans = State.s(se, "answer");
				boolean wrong = q == null ? "1".equals(State.s(se, "iserror")) : !State.s(q, "rightAnswer").equals(ans);
				a.addProperty("answer", ans);
				a.addProperty("iserror", wrong || "1".equals(State.s(a, "iserror")) ? 1 : 0);
			}
			return "1,提交成功";
		});
		s.on("CheckTM", r -> {
			JsonArray given = State.GSON.fromJson(r.p("DownLoadTime"), JsonArray.class);
			for (JsonElement p : r.st().find("classes", "classid", r.p("ClassGUID")).getAsJsonArray("pcbh")) {
				String t = null;
				for (JsonElement g : given)
					if (p.getAsString().equals(State.s(g.getAsJsonObject(), "pcbh")))
						t = State.s(g.getAsJsonObject(), "downloadtime");
				if (t == null || t.compareTo(State.s(r.st().find("batches", "pcbh", p.getAsString()), "time")) < 0)
					return "1";
			}
			return "0";
		});
		s.on("DownOneClassTK", r -> {
			State st = r.st();
			JsonObject c = st.find("classes", "classid", r.p("ClassGUID")), o = new JsonObject();
			JsonArray alse = new JsonArray(), alme = new JsonArray();
			for (JsonElement p : c.getAsJsonArray("pcbh"))
				for (JsonObject q : st.all("questions", "pcbh", p.getAsString()))
					alse.add(q);
			for (JsonObject a : st.all("answers", "guid", r.p("UserGUID"), "classid", r.p("ClassGUID")))
				alme.add(a);
			o.add("classid", c.get("classid"));
			o.add("classname", c.get("classname"));
			o.add("pcals", c.get("pcbh"));
			o.add("alse", alse);
			o.add("alme", alme);
			o.addProperty("downloadtime", State.now());
			return State.json(o);
		});
		s.on("Collection", r -> {
			answer(r, r.p("qaguid")).addProperty("iscollect", Integer.parseInt(r.p("iscollection")));
			return "1,ok";
		});
		s.on("CollectionClean", r -> {
			for (JsonObject a : r.st().all("answers", "guid", r.p("UserGUID"), "classid", r.p("ClassID")))
				a.addProperty("iscollect", 0);
			return "1,ok";
		});
		s.on("getRankingList", r -> {
			State st = r.st();
			String me = r.p("UserGUID"), cls = r.p("ClassID");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			JsonObject o = new JsonObject();
			int all = 0;
			for (JsonObject e : st.all("enrols", "classid", cls)) {
				int total = 0, right = 0;
				for (JsonObject a : st.all("answers", "guid", State.s(e, "guid"), "classid", cls)) {
					JsonObject q = st.find("questions", "questionid", State.s(a, "questionid"));
					String ans = State.s(a, "answer");
					if (q == null || ans == null || ans.isEmpty() || !r.p("subid").equals(subject(st, State.s(q, "parentid"))))
						continue;
					total++;
					right += ans.equals(State.s(q, "rightAnswer")) ? 1 : 0;
				}
				all += total;
				JsonObject u = st.user(State.s(e, "guid")), row = new JsonObject();
				row.addProperty("std_name", u == null ? "" : State.s(u, "username"));
				row.addProperty("total", total);
				row.addProperty("righttotal", right);
				row.addProperty("rate", String.format(Locale.ROOT, "%.2f", total == 0 ? 0.0 : 100.0 * right / total));
				row.addProperty("isself", me.equals(State.s(e, "guid")) ? 1 : 0);
				if (row.get("isself").getAsInt() == 1) {
					o.addProperty("total", total);
					o.addProperty("righttotal", right);
				}
				rows.add(row);
			}
			rows.sort((a, b) -> Double.compare(b.get("rate").getAsDouble(), a.get("rate").getAsDouble()) * 2
					+ Integer.compare(b.get("total").getAsInt(), a.get("total").getAsInt()));
			o.add("alrlib", State.GSON.toJsonTree(rows));
			o.addProperty("alltotal", all);
			return State.json(o);
		});
	}

	// The user's answer record of a question in the class, created if missing.
	static JsonObject answer(StubServer.Req r, String qid) {
		JsonObject a = r.st().find("answers", "guid", r.p("UserGUID"), "classid", r.p("ClassID"), "questionid", qid);
		if (a == null) {
			a = new JsonObject();
			a.addProperty("guid", r.p("UserGUID"));
			a.addProperty("classid", r.p("ClassID"));
			a.addProperty("questionid", qid);
			a.addProperty("answer", "");
			a.addProperty("iscollect", 0);
			a.addProperty("iserror", 0);
			r.st().arr("answers").add(a);
		}
		return a;
	}

	// The subject (top of the tree) above a unit.
	static String subject(State st, String cpid) {
		JsonObject n = st.find("tree", "cpid", cpid);
		while (n != null && !"0".equals(State.s(n, "parentid"))) {
			cpid = State.s(n, "parentid");
			n = st.find("tree", "cpid", cpid);
		}
		return cpid;
	}
}
