package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a game (623) or a sign-in (633): the prize won, if any, and what a share of it
 * shows.
 */
public class SHAKEANDSHAREGIFTITEM {
	public String gameid;
	public String prizeid;
	public String prizename;
	public String prizepicture;
	public String ShareTitle;
	public String ShareURL;
	public String ShareImgURL;
	public String ShareDescription;

	/**
	 * Keys that are missing keep the field as it was.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		fromFailJson(jsonObject);
		prizeid = jsonObject.optString("prizeid", prizeid);
		prizename = jsonObject.optString("prizename", prizename);
		prizepicture = jsonObject.optString("prizepicture", prizepicture);
	}

	/**
	 * A won game: the prize and its share.
	 */
	public void fromSucceedJson(JSONObject jsonObject) throws JSONException {
		fromJson(jsonObject);
	}

	/**
	 * A game without a prize: only the game and its share.
	 */
	public void fromFailJson(JSONObject jsonObject) throws JSONException {
		gameid = jsonObject.optString("gameid", gameid);
		ShareTitle = jsonObject.optString("ShareTitle", ShareTitle);
		ShareURL = jsonObject.optString("ShareURL", ShareURL);
		ShareImgURL = jsonObject.optString("ShareImgURL", ShareImgURL);
		ShareDescription = jsonObject.optString("ShareDescription", ShareDescription);
	}
}
