package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级分类模型: a shop's top-level category with its goods and sub-categories.
 */
public class CategoriesModel implements Serializable {
	/**
	 * Kept fixed, so serialized categories stay readable after compatible changes to this class.
	 */
	private static final long serialVersionUID = 1L;

	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String IMG = "img";
	private static final String NOTE = "note";
	private static final String GOODS = "goods";
	private static final String SUB_CATEGORIES = "sub_categories";
	private static final String CATEGORIES = "categories";

	private String id;
	private String name;
	private String img;
	private String note;
	/**
	 * Both lists start empty, so a category without these keys never returns null here.
	 */
	private List<ProductModel> goods = new ArrayList<ProductModel>();
	private List<CategoryModel> subCategories = new ArrayList<CategoryModel>();

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getNote() {
		return note;
	}

	public List<ProductModel> getGoods() {
		return goods;
	}

	public List<CategoryModel> getSubCategories() {
		return subCategories;
	}

	/**
	 * Private. It is used only by formatList. Missing or null keys keep their defaults.
	 */
	private static CategoriesModel format(JSONObject jObject) throws JSONException {
		CategoriesModel categoriesModel = new CategoriesModel();
		// isNull is true for a missing key and for a JSON null, so both keep the default.
		if (!jObject.isNull(ID)) {
			categoriesModel.id = jObject.getString(ID);
		}
		if (!jObject.isNull(NAME)) {
			categoriesModel.name = jObject.getString(NAME);
		}
		if (!jObject.isNull(IMG)) {
			categoriesModel.img = jObject.getString(IMG);
		}
		if (!jObject.isNull(NOTE)) {
			categoriesModel.note = jObject.getString(NOTE);
		}
		// Only a present array replaces the empty list. A value that is not an array throws
		// JSONException.
		if (!jObject.isNull(GOODS)) {
			categoriesModel.goods = ProductModel.formatList(jObject.getJSONArray(GOODS));
		}
		if (!jObject.isNull(SUB_CATEGORIES)) {
			categoriesModel.subCategories = CategoryModel.formatList(jObject.getJSONArray(SUB_CATEGORIES));
		}
		return categoriesModel;
	}

	/**
	 * Reads the "categories" array from the object passed in (the list-categories data, or a
	 * shop). A missing key throws JSONException.
	 */
	public static List<CategoriesModel> formatList(JSONObject jsonObject) throws JSONException {
		List<CategoriesModel> categoriesModels = new ArrayList<CategoriesModel>();
		// A "categories" value that is not an array also throws.
		JSONArray jsonArray = jsonObject.getJSONArray(CATEGORIES);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			// A bad entry throws for the whole list, so no partial list is ever returned.
			CategoriesModel categoriesModel = CategoriesModel.format(jObject);
			categoriesModels.add(categoriesModel);
		}
		return categoriesModels;
	}
}
