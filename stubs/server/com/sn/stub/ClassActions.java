// Stand-in for the app's backend server: classes open for enrolment, the user's classes, joining and pay orders.
package com.sn.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ClassActions {
	static void register(StubServer s) {
		s.on("getClassList", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : r.st().arr("classes")) {
				JsonObject o = row(r.st(), e.getAsJsonObject());
				o.add("classguid", o.remove("classid"));
				a.add(o);
			}
			return State.json(a);
		});
		s.on("getMyClass", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject e : r.st().all("enrols", "guid", r.p("UserGUID"))) {
				JsonObject c = r.st().find("classes", "classid", State.s(e, "classid"));
				if (c == null)
					continue;
				JsonObject o = row(r.st(), c);
				for (String k : new String[] { "creatime", "jftime", "jfbj" })
					o.add(k, e.get(k));
				a.add(o);
			}
			return State.json(a);
		});
		s.on("JoinClass", r -> {
			State st = r.st();
			String guid = r.p("UserGUID"), cid = r.p("ClassGUID");
			JsonObject c = st.find("classes", "classid", cid);
			if (st.user(guid) == null || c == null)
				return "0,用户或班级不存在";
			JsonObject e = st.find("enrols", "guid", guid, "classid", cid);
			if (e == null) {
				e = new JsonObject();
				e.addProperty("guid", guid);
				e.addProperty("classid", cid);
				e.addProperty("creatime", State.now());
				e.addProperty("jfbj", 0);
				st.arr("enrols").add(e);
			}
			if (Float.parseFloat(State.s(c, "price")) <= 0) {
				e.addProperty("jftime", State.now());
				e.addProperty("jfbj", 1);
				return "1,报名成功";
			}
			JsonObject o = new JsonObject();
			String id = State.id().replace("-", "");
			o.addProperty("orderid", id);
			o.addProperty("guid", guid);
			o.addProperty("classid", cid);
			o.addProperty("type", r.p("TYPE"));
			o.addProperty("price", State.s(c, "price"));
			o.addProperty("creatime", State.now());
			st.arr("payorders").add(o);
			if ("ALI".equals(r.p("TYPE")))
				return "1,out_trade_no=\"" + id + "\"&subject=\"" + cid + "\"&total_fee=\"" + State.s(c, "price") + "\"";
			JsonObject w = new JsonObject();
			w.addProperty("appid", "stand-in");
			w.addProperty("partnerid", "stand-in");
			w.addProperty("prepayid", id);
			w.addProperty("noncestr", State.id().substring(0, 8));
			w.addProperty("timestamp", "" + System.currentTimeMillis() / 1000);
			w.addProperty("sign", Integer.toHexString((id + State.s(w, "noncestr")).hashCode()));
			return "1," + State.json(w);
		});
	}

	static JsonObject row(State st, JsonObject c) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "classid", "classname", "area", "price", "yxq", "type", "typedata" })
			o.add(k, c.get(k));
		int n = 0;
		for (JsonElement p : c.getAsJsonArray("pcbh"))
			n += st.all("questions", "pcbh", p.getAsString()).size();
		o.addProperty("lxnum", n);
		o.addProperty("videonum", st.all("videos", "classid", State.s(c, "classid")).size());
		return o;
	}
}
