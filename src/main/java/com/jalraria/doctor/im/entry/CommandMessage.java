/*
 * Adds one command string to the shared message content, filled from the "command" key of the
 * content JSON.
 */
package com.jalraria.doctor.im.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandMessage extends MessageContent {
	private String command;

	@Override
	public void fromJson(JSONObject jsonObj) throws JSONException {
		super.fromJson(jsonObj);// 调用父类的
		// 命令类型的消息只有一个命令字段的消息
		if (jsonObj.has("command")) {
			setCommand(jsonObj.getString("command"));
		}
	}

	public String getCommand() {
		// An unset command is lazily turned into an empty string, so callers never get null.
		if (command == null) {
			command = "";
		}
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

}
