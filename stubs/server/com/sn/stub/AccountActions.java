// Stand-in for the app's backend server: accounts (login, register, captcha, profile) and the KM titles.
package com.sn.stub;

import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Random;
import javax.imageio.ImageIO;

class AccountActions {
	static final String[] SEGS = { "abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg" };
	static final int[] RECT = { 0, 0, 10, 2, 10, 0, 2, 10, 10, 10, 2, 10, 0, 20, 10, 2, 0, 10, 2, 10, 0, 0, 2, 10, 0, 10, 10, 2 };

	static void register(StubServer s) {
		s.on("Login", r -> {
			JsonObject u = r.st().find("users", "user", r.p("user"), "pwd", r.p("pwd"));
			if (u != null)
				return State.json(user(u));
			JsonObject o = new JsonObject();
			o.addProperty("isLogin", 0);
			o.addProperty("loginerrortext", "用户名或密码错误");
			return State.json(o);
		});
		s.on("ThreeLogin", r -> {
			JsonObject u = r.st().find("users", "openid", r.p("openid"));
			return u == null ? "0" : State.json(user(u));
		});
		s.on("ThreeRegister", r -> {
			if (r.st().find("users", "user", r.p("user")) != null)
				return "该用户名已被注册";
			JsonObject u = add(r);
			u.addProperty("openid", r.p("openid"));
			return "1," + State.json(user(u));
		});
		s.on("getVCode", r -> {
			String code = String.format("%04d", new Random().nextInt(10000));
			r.session().put("vcode", code);
			BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 80, 30);
			g.setColor(Color.BLUE);
			for (int i = 0; i < 4; i++)
				for (char c : SEGS[code.charAt(i) - '0'].toCharArray()) {
					int k = (c - 'a') * 4;
					g.fillRect(8 + i * 18 + RECT[k], 4 + RECT[k + 1], RECT[k + 2], RECT[k + 3]);
				}
			g.dispose();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			return Base64.getEncoder().encodeToString(b.toByteArray());
		});
		s.on("Register", r -> {
			Object code = r.session().remove("vcode");
			if (code == null || !code.equals(r.p("vcode")))
				return "0,验证码错误";
			if (r.st().find("users", "user", r.p("user")) != null)
				return "0,该用户名已被注册";
			add(r);
			return "1,注册成功";
		});
		s.on("ForgetPassWord", r -> {
			JsonObject u = r.st().find("users", "user", r.p("user"));
			if (u == null)
				return "0,用户不存在";
			if (!same(r.p("phone"), State.s(u, "phone")) && !same(r.p("email"), State.s(u, "mail")))
				return "0,手机号或邮箱与注册信息不符";
			u.addProperty("pwd", r.p("newpwd"));
			return "1,密码已重置";
		});
		s.on("ModifyNickname", r -> {
			JsonObject u = r.st().user(r.p("UserGUID"));
			if (u == null)
				return "0,用户不存在";
			u.addProperty("username", r.p("newnickname"));
			return "1,修改昵称成功";
		});
		s.on("ModifyPassword", r -> {
			JsonObject u = r.st().find("users", "user", r.p("user"), "pwd", r.p("pwd"));
			if (u == null)
				return "0,原密码错误";
			u.addProperty("pwd", r.p("newpwd"));
			return "1,修改密码成功";
		});
		s.on("ModifyBinding", r -> {
			JsonObject u = r.st().user(r.p("UserGUID"));
			if (u == null)
				return "0,用户不存在";
			if (r.p("email") != null)
				u.addProperty("mail", r.p("email"));
			else
				u.addProperty("phone", r.p("phone"));
			return "1,绑定成功";
		});
		s.on("getKM", r -> State.json(r.st().arr("km")));
	}

	static boolean same(String given, String stored) {
		return given != null && !given.isEmpty() && given.equals(stored);
	}

	static JsonObject add(StubServer.Req r) {
		JsonObject u = new JsonObject();
		u.addProperty("guid", State.id());
		for (String k : new String[] { "user", "username", "pwd", "phone", "mail" })
			u.addProperty(k, r.p(k));
		u.addProperty("sex", r.p("Sex"));
		r.st().arr("users").add(u);
		return u;
	}

	static JsonObject user(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("isLogin", 1);
		for (String k : new String[] { "guid", "user", "username", "pwd", "phone", "mail" })
			o.add(k, u.get(k));
		return o;
	}
}
