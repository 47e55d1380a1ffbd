/*
 * Models one complaint category with a description, a rule id and a selection flag. formatList
 * turns a JSON array of category objects into a list by passing each element to the private
 * format, which sets only keys that are present and non-null.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉分类模型
 *
 */
public class ComplainTypeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private static final String DESCRIBE= "describe";
	private static final String RULE_ID = "rule_id";
	
	
	private String describe;
	private String ruleId;
	/**
	 * Not read from JSON, so every parsed item starts false and changes only through setChecked.
	 */
	private boolean isChecked = false;
	
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	private static ComplainTypeModel format(JSONObject jObject) throws JSONException{
		ComplainTypeModel complainTypeModel = new ComplainTypeModel();
	    if (!jObject.isNull(DESCRIBE)) {
	    	complainTypeModel.setDescribe(jObject.getString(DESCRIBE));
	    }
	    if (!jObject.isNull(RULE_ID)) {
	    	complainTypeModel.setRuleId(jObject.getString(RULE_ID));
	    }
		return complainTypeModel;

	}
	
	/**
	 * Returns an empty list for an empty array, and the list keeps the array's order. If an
	 * element is not an object, getJSONObject throws and the items already parsed are discarded.
	 */
	public static List<ComplainTypeModel>formatList(JSONArray jsonArray) throws JSONException{
        List<ComplainTypeModel> complainTypeModels = new ArrayList<ComplainTypeModel>();
		for(int i = 0;i<jsonArray.length();i++){
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ComplainTypeModel complainTypeModel = ComplainTypeModel.format(jsonObject);
			complainTypeModels.add(complainTypeModel);
		}
		return complainTypeModels;
    
	}

}
