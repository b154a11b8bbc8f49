// Stand-in for the app's backend server: learning plans, their day-by-day schedule and progress.
package com.sn.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

class PlanActions {
	static void register(StubServer s) {
		s.on("getSetPlanNeed", r -> State.json(setup(r.st(), r.p("UserGUID"), r.p("ClassID"))));
		s.on("getNewPlan", r -> {
			State st = r.st();
			JsonObject p = st.find("plans", "guid", r.p("UserGUID"), "classid", r.p("ClassID"));
			if (p == null)
				return "0," + State.json(setup(st, r.p("UserGUID"), r.p("ClassID")));
			JsonObject o = new JsonObject();
			o.add("startdate", p.get("startdate"));
			o.add("enddate", p.get("enddate"));
			o.add("plansets", p.get("alnpsdb"));
			JsonArray a = new JsonArray();
			TreeMap<String, List<JsonObject>> days = schedule(st, p);
			for (String d : days.keySet()) {
				if (r.p("Year") != null && !d.startsWith(r.p("Year") + "-" + r.p("Month") + "-"))
					continue;
				int w = days.get(d).isEmpty() ? 2 : 1;
				for (JsonObject i : days.get(d))
					if (i.get("znum").getAsInt() != i.get("ynum").getAsInt())
						w = 0;
				JsonObject b = new JsonObject();
				b.addProperty("thedate", d);
				b.addProperty("wcstate", w);
				a.add(b);
			}
			o.add("planstates", a);
			return "1," + State.json(o);
		});
		s.on("SetNewPlan", r -> {
			State st = r.st();
			String guid = r.p("UserGUID"), cid = r.p("ClassID");
			if (st.find("enrols", "guid", guid, "classid", cid) == null)
				return "0,您未报名该班级";
			JsonObject p = State.GSON.fromJson(r.p("Data"), JsonObject.class);
			p.addProperty("guid", guid);
			p.addProperty("classid", cid);
			p.addProperty("startdate", LocalDate.now().toString());
			st.arr("plans").remove(st.find("plans", "guid", guid, "classid", cid));
			st.arr("plans").add(p);
			return "1,学习计划设置成功";
		});
		s.on("getNewPlanOneDay", r -> {
			State st = r.st();
			JsonObject p = st.find("plans", "guid", r.p("UserGUID"), "classid", r.p("ClassID"));
			List<JsonObject> l = p == null ? null : schedule(st, p).get(r.p("TheDate"));
			return State.json(l == null ? new JsonArray() : l);
		});
		s.on("PlanToVideo", r -> {
			JsonObject v = r.st().find("videos", "jyid", r.p("VideoGUID"), "classid", r.p("ClassID")).deepCopy();
			v.remove("notes");
			v.addProperty("yxduration", watched(r.st(), r.p("UserGUID"), v));
			return State.json(v);
		});
	}

	static JsonObject setup(State st, String guid, String cid) {
		JsonObject o = new JsonObject(), c = st.find("classes", "classid", cid), e = st.find("enrols", "guid", guid, "classid", cid);
		o.add("aldb", st.arr("orders"));
		JsonArray units = new JsonArray(), vids = new JsonArray();
		for (JsonObject u : st.all("tree", "type", "3"))
			if (count(st, c, u, null) > 0) {
				JsonObject d = new JsonObject();
				d.add("cpid", u.get("cpid"));
				d.add("cpname", u.get("cpname"));
				d.add("parentid", st.find("tree", "cpid", State.s(u, "parentid")).get("parentid"));
				units.add(d);
			}
		for (JsonObject v : st.all("videos", "classid", cid)) {
			JsonObject d = v.deepCopy();
			d.remove("notes");
			d.add("classname", c.get("classname"));
			vids.add(d);
		}
		o.add("realaldb", units);
		o.add("alvlib", vids);
		if (e != null && State.s(e, "jftime") != null)
			o.addProperty("yxq", LocalDateTime.parse(State.s(e, "jftime"), F).plusDays(c.get("yxq").getAsLong()).format(F));
		return o;
	}

	static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static TreeMap<String, List<JsonObject>> schedule(State st, JsonObject p) {
		String guid = State.s(p, "guid"), cid = State.s(p, "classid");
		JsonObject c = st.find("classes", "classid", cid), ord = st.find("orders", "cpid", State.s(p, "studyorder"));
		List<String> chosen = new ArrayList<String>();
		for (JsonElement e : p.getAsJsonArray("alnpodib"))
			chosen.add(State.s(e.getAsJsonObject(), "ptype") + State.s(e.getAsJsonObject(), "jid"));
		List<JsonObject> items = new ArrayList<JsonObject>();
		List<JsonObject> subs = st.all("tree", "parentid", "0");
		if (ord != null) {
			subs.clear();
			for (String n : State.s(ord, "cpname").split("→"))
				subs.add(st.find("tree", "cpname", n, "parentid", "0"));
		}
		for (JsonObject sub : subs)
			for (JsonObject ch : sorted(st, sub)) {
				for (JsonObject u : sorted(st, ch))
					if (chosen.contains("1" + State.s(u, "cpid")))
						items.add(item(sub, ch, u.get("cpid"), u.get("cpname"), 1, count(st, c, u, null), count(st, c, u, guid), null));
				for (JsonObject v : st.all("videos", "classid", cid, "zsdguid", State.s(ch, "cpid")))
					if (chosen.contains("2" + State.s(v, "jyid"))) {
						int z = v.get("duration").getAsInt();
						items.add(item(sub, ch, v.get("jyid"), v.get("title"), 2, z, Math.min(watched(st, guid, v), z), v.get("pcbh")));
					}
			}
		TreeMap<String, List<JsonObject>> days = new TreeMap<String, List<JsonObject>>();
		List<String> study = new ArrayList<String>(), rest = new ArrayList<String>();
		for (JsonElement e : p.getAsJsonArray("alnpsdb"))
			rest.add(State.s(e.getAsJsonObject(), "years") + "-" + State.s(e.getAsJsonObject(), "months") + "-" + State.s(e.getAsJsonObject(), "days"));
		for (LocalDate d = LocalDate.parse(State.s(p, "startdate")); !d.isAfter(LocalDate.parse(State.s(p, "enddate"))); d = d.plusDays(1)) {
			days.put(d.toString(), new ArrayList<JsonObject>());
			if (!rest.contains(d.toString()))
				study.add(d.toString());
		}
		if (study.isEmpty())
			study.addAll(days.keySet());
		for (int i = 0; i < items.size(); i++)
			days.get(study.get(i * study.size() / items.size())).add(items.get(i));
		return days;
	}

	static List<JsonObject> sorted(State st, JsonObject parent) {
		List<JsonObject> l = st.all("tree", "parentid", State.s(parent, "cpid"));
		l.sort(Comparator.comparingInt(o -> o.get("seq").getAsInt()));
		return l;
	}

	static JsonObject item(JsonObject sub, JsonObject ch, JsonElement jid, JsonElement jname, int ptype, int z, int y, JsonElement pcbh) {
		JsonObject o = new JsonObject();
		o.add("kmname", sub.get("cpname"));
		o.add("zname", ch.get("cpname"));
		o.add("jname", jname);
		o.add("jid", jid);
		o.add("pcbh", pcbh);
		o.addProperty("ptype", ptype);
		o.addProperty("znum", z);
		o.addProperty("ynum", y);
		return o;
	}

	static int count(State st, JsonObject c, JsonObject unit, String answeredBy) {
		int n = 0;
		for (JsonObject q : st.all("questions", "parentid", State.s(unit, "cpid"))) {
			JsonObject a = answeredBy == null ? null : st.find("answers", "guid", answeredBy, "classid", State.s(c, "classid"), "questionid", State.s(q, "questionid"));
			if (c.getAsJsonArray("pcbh").toString().contains("\"" + State.s(q, "pcbh") + "\"") && (answeredBy == null || a != null && !"".equals(State.s(a, "answer"))))
				n++;
		}
		return n;
	}

	static int watched(State st, String guid, JsonObject v) {
		JsonObject w = st.find("watches", "guid", guid, "classid", State.s(v, "classid"), "jyid", State.s(v, "jyid"));
		return w == null ? 0 : w.get("yxduration").getAsInt();
	}
}
