// Stand-in for the app's backend server: questions to teachers, their message threads and the ratings of replies.
package com.sn.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ConsultActions {
	static void register(StubServer s) {
		s.on("ConsultList", r -> {
			String g = r.p("UserGUID"), q = r.p("Content");
			List<JsonObject> l = "1".equals(r.p("IsSelf")) ? r.st().all("consults", "guid", g) : r.st().all("consults");
			Collections.reverse(l);
			l.sort(Comparator.comparing((JsonObject c) -> State.s(c, "questiontime")).reversed());
			JsonArray a = new JsonArray();
			for (JsonObject c : l) {
				if (q != null && !State.s(c, "question").contains(q))
					continue;
				JsonObject o = new JsonObject();
				for (String k : new String[] { "questionid", "question", "questiontime" })
					o.add(k, c.get(k));
				o.addProperty("havenewmessage", g.equals(State.s(c, "guid")) ? c.get("havenewmessage").getAsInt() : 0);
				a.add(o);
			}
			return page(a, r.p("IndexNum"));
		});
		s.on("ConsultListAdd", r -> {
			String g = r.p("UserGUID"), t = State.now();
			if (r.st().user(g) == null)
				return "0,请先登录";
			JsonObject c = new JsonObject();
			c.addProperty("questionid", State.id());
			c.addProperty("guid", g);
			c.addProperty("question", r.p("consultlistadd"));
			c.addProperty("questiontime", t);
			c.addProperty("havenewmessage", 0);
			c.add("messages", new JsonArray());
			c.getAsJsonArray("messages").add(msg(g, r.p("consultlistadd"), t));
			r.st().arr("consults").add(c);
			return "1,提问成功";
		});
		s.on("ConsultListDetail", r -> {
			JsonObject c = r.st().find("consults", "questionid", r.p("qaguid"));
			if (c == null)
				return "[]";
			if (r.p("UserGUID").equals(State.s(c, "guid")))
				c.addProperty("havenewmessage", 0);
			JsonArray a = new JsonArray();
			for (int i = c.getAsJsonArray("messages").size() - 1; i >= 0; i--) {
				JsonObject m = c.getAsJsonArray("messages").get(i).getAsJsonObject(), o = new JsonObject();
				boolean t = "".equals(State.s(m, "guid"));
				for (String k : new String[] { "messageguid", "message", "messagetime", "raty" })
					o.add(k, m.get(k));
				o.addProperty("messageman", t ? 2 : 3);
				o.addProperty("name", t ? null : State.s(r.st().user(State.s(m, "guid")), "username"));
				a.add(o);
			}
			return page(a, r.p("IndexNum"));
		});
		s.on("ConsultListDetailAdd", r -> {
			JsonObject c = r.st().find("consults", "questionid", r.p("qaguid"));
			if (c == null || r.st().user(r.p("UserGUID")) == null)
				return "0,发送失败";
			c.getAsJsonArray("messages").add(msg(r.p("UserGUID"), r.p("content"), State.now()));
			return "1,发送成功";
		});
		s.on("ConsultRaty", r -> {
			JsonObject c = r.st().find("consults", "questionid", r.p("qaguid"), "guid", r.p("UserGUID"));
			for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("messages")) {
				JsonObject m = e.getAsJsonObject();
				if (r.p("qamxguid").equals(State.s(m, "messageguid")) && "".equals(State.s(m, "guid"))) {
					m.addProperty("raty", Integer.parseInt(r.p("Raty")));
					return "1,评价成功";
				}
			}
			return "0,不能对其他用户的问题做出评价";
		});
	}

	static JsonObject msg(String guid, String text, String time) {
		JsonObject m = new JsonObject();
		m.addProperty("messageguid", State.id());
		m.addProperty("guid", guid);
		m.addProperty("message", text);
		m.addProperty("messagetime", time);
		m.addProperty("raty", 0);
		return m;
	}

	static String page(JsonArray a, String from) {
		JsonArray p = new JsonArray();
		for (int i = Integer.parseInt(from); i < a.size() && p.size() < 20; i++)
			p.add(a.get(i));
		return State.json(p);
	}
}
