/*
 * Stand-in for the Pomelo chat server the app talks to (gate, connector and chat handlers),
 * in-process: every PomeloClient of this process reaches it, whatever host and port it was
 * given. Routes, as the app's callers send and read them:
 *   gate.gateHandler.queryEntry {uid}            -> {code:200, host, port} (the connector is the same address)
 *   connector.entryHandler.enter {username, rid}  -> {users:[names in the room]}, pushes "onAdd" {user} to the room;
 *                                                    {code:500, error:true} without username or rid.
 *                                                    A second enter of the same name in a room replaces the first.
 *   chat.chatHandler.send {content, target}       -> {route:{msg, from, target}}, pushes "onChat" {msg, from, target}
 *                                                    to the room ("*") or to the target and the sender
 *   chat.chatHandler.history {rid, from, target, frist, max}
 *                                                 -> {route:[{message, from_name, target, created_at}]}, newest first:
 *                                                    the room's messages to "*" (or between from and target),
 *                                                    those of the live broadcaster left out
 *   chat.chatHandler.defMessage {rid, frist, max} -> the live broadcaster's messages in the room, same form
 *   chat.chatHandler.onLineUsers {friends, rid}   -> {route:[the friends who are in the room]}
 * A client that disconnects leaves its room, and the room gets "onLeave" {user}.
 */
package com.netease.pomelo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatServer {

	private static final Object LOCK = new Object();
	/** The room each entered client is in, and its user name. */
	private static final Map<PomeloClient, String[]> sessions = new LinkedHashMap<PomeloClient, String[]>();
	/** Every message sent: rid, from, target, content, created_at. */
	private static final List<String[]> records = new ArrayList<String[]>();
	private static String liveName;

	private ChatServer() {
	}

	/** The user name whose messages are the live broadcast (defMessage); null = none. */
	public static void setLiveName(String name) {
		synchronized (LOCK) {
			liveName = name;
		}
	}

	/** Forgets every session and message (for tests). */
	public static void reset() {
		synchronized (LOCK) {
			sessions.clear();
			records.clear();
			liveName = null;
		}
	}

	private static class Push {
		final PomeloClient to;
		final String route;
		final JSONObject body;

		Push(PomeloClient to, String route, JSONObject body) {
			this.to = to;
			this.route = route;
			this.body = body;
		}
	}

	static JSONObject handle(PomeloClient client, String route, JSONObject msg) {
		List<Push> pushes = new ArrayList<Push>();
		JSONObject answer;
		try {
			synchronized (LOCK) {
				answer = answer(client, route, msg, pushes);
			}
		} catch (JSONException e) {
			answer = error();
		}
		deliver(pushes);
		return answer;
	}

	static void leave(PomeloClient client) {
		List<Push> pushes = new ArrayList<Push>();
		synchronized (LOCK) {
			String[] session = sessions.remove(client);
			if (session != null) {
				pushToRoom(session[1], "onLeave", user(session[0]), pushes);
			}
		}
		deliver(pushes);
	}

	private static void deliver(List<Push> pushes) {
		for (Push push : pushes) {
			push.to.push(push.route, push.body);
		}
	}

	private static JSONObject answer(PomeloClient client, String route, JSONObject msg, List<Push> pushes)
			throws JSONException {
		if ("gate.gateHandler.queryEntry".equals(route)) {
			JSONObject answer = new JSONObject();
			if (!msg.has("uid")) {
				answer.put("code", 500);
				return answer;
			}
			answer.put("code", 200);
			answer.put("host", client.getHost());
			answer.put("port", client.getPort());
			return answer;
		}
		if ("connector.entryHandler.enter".equals(route)) {
			String username = msg.optString("username", "");
			String rid = msg.optString("rid", "");
			if (username.length() == 0 || rid.length() == 0) {
				return error();
			}
			sessions.remove(client);
			Iterator<Map.Entry<PomeloClient, String[]>> it = sessions.entrySet().iterator();
			while (it.hasNext()) {
				String[] other = it.next().getValue();
				if (other[0].equals(username) && other[1].equals(rid)) {
					it.remove();
				}
			}
			pushToRoom(rid, "onAdd", user(username), pushes);
			sessions.put(client, new String[] { username, rid });
			JSONArray users = new JSONArray();
			for (String[] session : sessions.values()) {
				if (session[1].equals(rid)) {
					users.put(session[0]);
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("users", users);
			return answer;
		}
		if ("chat.chatHandler.send".equals(route)) {
			String[] session = sessions.get(client);
			if (session == null) {
				return error();
			}
			String target = msg.optString("target", "*");
			JSONObject body = new JSONObject();
			body.put("msg", msg.optString("content", ""));
			body.put("from", session[0]);
			body.put("target", target);
			records.add(new String[] { session[1], session[0], target, msg.optString("content", ""),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) });
			if ("*".equals(target)) {
				pushToRoom(session[1], "onChat", body, pushes);
			} else {
				for (Map.Entry<PomeloClient, String[]> entry : sessions.entrySet()) {
					String[] other = entry.getValue();
					if (other[1].equals(session[1]) && (other[0].equals(target) || entry.getKey() == client)) {
						pushes.add(new Push(entry.getKey(), "onChat", body));
					}
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("route", body);
			return answer;
		}
		if ("chat.chatHandler.history".equals(route) || "chat.chatHandler.defMessage".equals(route)) {
			boolean live = "chat.chatHandler.defMessage".equals(route);
			String rid = msg.optString("rid", "");
			String from = msg.optString("from", "");
			String target = msg.optString("target", "*");
			int first = msg.optInt("frist", 0);
			int max = msg.optInt("max", Integer.MAX_VALUE);
			JSONArray page = new JSONArray();
			int skipped = 0;
			for (int i = records.size() - 1; i >= 0 && page.length() < max; i--) {
				String[] r = records.get(i);
				boolean byLive = liveName != null && liveName.equals(r[1]);
				boolean wanted;
				if (!r[0].equals(rid)) {
					wanted = false;
				} else if (live) {
					wanted = byLive && "*".equals(r[2]);
				} else if ("*".equals(target)) {
					wanted = !byLive && "*".equals(r[2]);
				} else {
					wanted = (r[1].equals(from) && r[2].equals(target)) || (r[1].equals(target) && r[2].equals(from));
				}
				if (!wanted) {
					continue;
				}
				if (skipped < first) {
					skipped++;
					continue;
				}
				JSONObject item = new JSONObject();
				item.put("message", r[3]);
				item.put("from_name", r[1]);
				item.put("target", r[2]);
				item.put("created_at", r[4]);
				page.put(item);
			}
			JSONObject answer = new JSONObject();
			answer.put("route", page);
			return answer;
		}
		if ("chat.chatHandler.onLineUsers".equals(route)) {
			String rid = msg.optString("rid", "");
			JSONArray friends = msg.optJSONArray("friends");
			JSONArray online = new JSONArray();
			for (int i = 0; friends != null && i < friends.length(); i++) {
				String name = friends.optString(i, null);
				for (String[] session : sessions.values()) {
					if (session[1].equals(rid) && session[0].equals(name)) {
						online.put(name);
						break;
					}
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("route", online);
			return answer;
		}
		return error();
	}

	private static void pushToRoom(String rid, String route, JSONObject body, List<Push> pushes) {
		for (Map.Entry<PomeloClient, String[]> entry : sessions.entrySet()) {
			if (entry.getValue()[1].equals(rid)) {
				pushes.add(new Push(entry.getKey(), route, body));
			}
		}
	}

	private static JSONObject user(String name) {
		JSONObject body = new JSONObject();
		try {
			body.put("user", name);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return body;
	}

	private static JSONObject error() {
		JSONObject answer = new JSONObject();
		try {
			answer.put("code", 500);
			answer.put("error", true);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return answer;
	}
}
