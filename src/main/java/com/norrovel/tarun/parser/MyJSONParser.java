/*
 * Builds a list of ImgDetail objects from a JSON array string, copying pid, name, image and
 * description from each element. Malformed input prints a stack trace and yields null.
 */
package com.norrovel.tarun.parser;

import com.norrovel.tarun.model.ImgDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONParser {

	public static List<ImgDetail> parseFeed(String content) {

		try {
			JSONArray ar = new JSONArray(content);
			List<ImgDetail> imgDetailsList = new ArrayList<ImgDetail>();

			for (int i = 0; i < ar.length(); i++) {

				JSONObject obj = ar.getJSONObject(i);
				ImgDetail imgDetail = new ImgDetail();

				// Each key must exist with a fitting type, or org.json throws JSONException and
				// aborts the whole parse.
				imgDetail.setPid(obj.getInt("pid"));
				imgDetail.setName(obj.getString("name"));
				imgDetail.setImage(obj.getString("image"));
				imgDetail.setDescription(obj.getString("description"));
				imgDetailsList.add(imgDetail);
			}

			return imgDetailsList;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only after a JSONException, so callers get null, never a partial list.
		return null;
	}
}
