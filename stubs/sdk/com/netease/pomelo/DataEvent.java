/*
 * Stand-in for the Pomelo Android client's push event (com.netease.pomelo.DataEvent).
 * The message is the whole push: {"route": "onChat", "body": {...}}.
 */
package com.netease.pomelo;

import java.util.EventObject;

import org.json.JSONObject;

public class DataEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final JSONObject message;

	public DataEvent(Object source, JSONObject message) {
		super(source);
		this.message = message;
	}

	public JSONObject getMessage() {
		return message;
	}
}
