/*
 * Stand-in for the Pomelo Android client (com.netease.pomelo.PomeloClient), the live chat client.
 * It talks to ChatServer, the in-process stand-in for the chat server, instead of a socket.
 * Answers and pushes are delivered on the calling thread, before request/notify returns
 * (the callers post to their own Handler). A client that is not init()ed, or is disconnected,
 * gets no answers and no pushes, as with a closed socket.
 */
package com.netease.pomelo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PomeloClient {

	private final String host;
	private final int port;
	private boolean connected = false;
	private final Map<String, List<DataListener>> listeners = new HashMap<String, List<DataListener>>();

	public PomeloClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	String getHost() {
		return host;
	}

	int getPort() {
		return port;
	}

	public void init() {
		connected = true;
	}

	public void request(String route, JSONObject msg, DataCallBack callBack) {
		if (!connected) {
			return;
		}
		JSONObject answer = ChatServer.handle(this, route, msg == null ? new JSONObject() : msg);
		if (callBack != null && answer != null) {
			callBack.responseData(answer);
		}
	}

	public void notify(String route, JSONObject msg) {
		if (!connected) {
			return;
		}
		ChatServer.handle(this, route, msg == null ? new JSONObject() : msg);
	}

	public void on(String route, DataListener listener) {
		synchronized (listeners) {
			List<DataListener> list = listeners.get(route);
			if (list == null) {
				list = new ArrayList<DataListener>();
				listeners.put(route, list);
			}
			list.add(listener);
		}
	}

	public void disconnect() {
		if (connected) {
			connected = false;
			ChatServer.leave(this);
		}
	}

	/** A push from the server: {"route": route, "body": body} to every listener of that route. */
	void push(String route, JSONObject body) {
		if (!connected) {
			return;
		}
		List<DataListener> list;
		synchronized (listeners) {
			list = listeners.get(route) == null ? null : new ArrayList<DataListener>(listeners.get(route));
		}
		if (list == null) {
			return;
		}
		for (DataListener listener : list) {
			JSONObject message = new JSONObject();
			try {
				message.put("route", route);
				message.put("body", new JSONObject(body.toString()));
			} catch (org.json.JSONException e) {
				throw new IllegalStateException(e);
			}
			listener.receiveData(new DataEvent(this, message));
		}
	}
}
