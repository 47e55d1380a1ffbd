package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级分类模型: a sub-category, id and name only.
 */
public class CategoryModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String ID = "id";
	private static final String NAME = "name";

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Private. It is used only by formatList. Missing or null keys leave the field null.
	 */
	private static CategoryModel format(JSONObject jObject) throws JSONException {
		CategoryModel categoryModel = new CategoryModel();
		// isNull is true both for a missing key and for JSON null, so getString only runs on a
		// present value and a numeric id still arrives as its text.
		if (!jObject.isNull(ID)) {
			categoryModel.id = jObject.getString(ID);
		}
		if (!jObject.isNull(NAME)) {
			categoryModel.name = jObject.getString(NAME);
		}
		return categoryModel;
	}

	/**
	 * Parses every element in array order; one bad element fails the whole list.
	 */
	public static List<CategoryModel> formatList(JSONArray jsonArray) throws JSONException {
		// An empty array gives an empty list, never null.
		List<CategoryModel> categoryModels = new ArrayList<CategoryModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// An element that is not an object throws here.
			JSONObject jObject = jsonArray.getJSONObject(i);
			CategoryModel categoryModel = CategoryModel.format(jObject);
			categoryModels.add(categoryModel);
		}
		return categoryModels;
	}
}
