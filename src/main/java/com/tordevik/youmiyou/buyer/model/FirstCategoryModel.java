/*
 * Holds the content of a top-level category: its goods and its sub-categories. format fills them
 * from goods_list and sub_categories by passing each array to ProductModel.formatList and
 * CategoryModel.formatList.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级分类模型
 *
 */
public class FirstCategoryModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private static final String GOOD_LIST = "goods_list";
	private static final String SUB_CATEGORIES = "sub_categories";
	
	
	/**
	 * Both lists start empty. When a key is absent or null, the getters return an empty list
	 * rather than null, unless a setter was given null.
	 */
	private List<ProductModel> goodList = new ArrayList<ProductModel>();
	private List<CategoryModel> subCategorys = new ArrayList<CategoryModel>();
	
	
	public List<ProductModel> getGoodList() {
		return goodList;
	}
	public void setGoodList(List<ProductModel> goodList) {
		this.goodList = goodList;
	}
	public List<CategoryModel> getSubCategorys() {
		return subCategorys;
	}
	public void setSubCategorys(List<CategoryModel> subCategorys) {
		this.subCategorys = subCategorys;
	}
	
	/**
	 * Reads keys from the given object directly. getJSONArray throws when a key is present but
	 * holds something other than an array.
	 */
	public static FirstCategoryModel format(JSONObject jObject) throws JSONException{
		FirstCategoryModel firstCategoryModel = new FirstCategoryModel();
	    if (!jObject.isNull(GOOD_LIST)) {
	        firstCategoryModel.setGoodList(ProductModel.formatList(jObject.getJSONArray(GOOD_LIST)));
	    } 
	    if (!jObject.isNull(SUB_CATEGORIES)) {
	        firstCategoryModel.setSubCategorys(CategoryModel.formatList(jObject.getJSONArray(SUB_CATEGORIES)));
	    } 
	    return firstCategoryModel;
	}

}
