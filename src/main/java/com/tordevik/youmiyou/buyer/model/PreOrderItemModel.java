/*
 * Parses list responses into PreOrderItemModel beans holding id, title, prices, sold count,
 * description and images. The two public formatList overloads differ only in where the array comes
 * from: one digs it out of a {"data":{"list":[...]}} envelope, and the other takes the array
 * directly. Both pass each element to the private format and keep array order. format copies only
 * keys that are present and non-null, and leaves the other fields null.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预定列表Model
 */
public class PreOrderItemModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String ID = "id";
    private static final String DATA = "data";
    private static final String IMGS = "images";
    private static final String GOODS = "goods";
    private static final String RECT = "rect";
    private static final String SQUARE = "square";
    private static final String COUNT_SOLD = "count_selled";
    private static final String DESCRIBE = "describe";
    private static final String PRICE = "price";
    private static final String BASE_PRICE = "base_price";
    private static final String TITLE = "title";
    /**
     * DATA and LIST locate the item array inside the envelope that formatList(JSONObject) reads.
     */
    private static final String LIST = "list";

    private String id;
    private String title;
    private String price;
    private String basePrice;
    private String countSold;
    private String describe;
    /**
     * goodImgs stays null when "images" or its "goods" key is missing, so callers must null-check
     * it before iterating.
     */
    private List<String> goodImgs;
    private String rectImg;
    private String squareImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public String getCountSold() {
        return countSold;
    }

    public void setCountSold(String countSold) {
        this.countSold = countSold;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<String> getGoodImgs() {
        return goodImgs;
    }

    public void setGoodImgs(List<String> goodImgs) {
        this.goodImgs = goodImgs;
    }

    public String getRectImg() {
        return rectImg;
    }

    public void setRectImg(String rectImg) {
        this.rectImg = rectImg;
    }

    public String getSquareImg() {
        return squareImg;
    }

    public void setSquareImg(String squareImg) {
        this.squareImg = squareImg;
    }

    /**
     * Private, so it is reached only through the formatList overloads. For
     * {"id":"3","price":"12","images":{"rect":"r.png"}} it yields id "3", price "12" and rectImg
     * "r.png", with goodImgs and squareImg left null.
     */
    private static PreOrderItemModel format(JSONObject json) throws JSONException {
        PreOrderItemModel model = new PreOrderItemModel();
        if (!json.isNull(BASE_PRICE)) {
            model.setBasePrice(json.getString(BASE_PRICE));
        }
        if (!json.isNull(COUNT_SOLD)) {
            model.setCountSold(json.getString(COUNT_SOLD));
        }
        if (!json.isNull(DESCRIBE)) {
            model.setDescribe(json.getString(DESCRIBE));
        }
        if (!json.isNull(ID)) {
            model.setId(json.getString(ID));
        }
        if (!json.isNull(PRICE)) {
            model.setPrice(json.getString(PRICE));
        }
        if (!json.isNull(TITLE)) {
            model.setTitle(json.getString(TITLE));
        }
        // A present, non-null "images" value that is not an object makes getJSONObject throw,
        // which aborts the list being built.
        if (!json.isNull(IMGS)) {
            JSONObject imgs = json.getJSONObject(IMGS);
            if (!imgs.isNull(GOODS)) {
                JSONArray goods = imgs.getJSONArray(GOODS);
                List<String> goodsImgs = new ArrayList<String>();
                for (int i = 0; i < goods.length(); i++) {
                    goodsImgs.add(goods.getString(i));
                }
                model.setGoodImgs(goodsImgs);
            }
            if (!imgs.isNull(RECT)) {
                model.setRectImg(imgs.getString(RECT));
            }
            if (!imgs.isNull(SQUARE)) {
                model.setSquareImg(imgs.getString(SQUARE));
            }
        }
        return model;
    }

    /**
     * Unlike the other lookups in this class, data and list are not checked with isNull. If either
     * is missing, null or of the wrong type, getJSONObject or getJSONArray throws JSONException.
     */
    public static List<PreOrderItemModel> formatList(JSONObject json) throws JSONException {
        List<PreOrderItemModel> models = new ArrayList<PreOrderItemModel>();
        JSONArray lists = json.getJSONObject(DATA).getJSONArray(LIST);
        for (int i = 0; i < lists.length(); i++) {
            JSONObject object = lists.getJSONObject(i);
            PreOrderItemModel model = PreOrderItemModel.format(object);
            models.add(model);
        }
        return models;
    }

    /**
     * Use this overload when the caller has already extracted the array. An empty array returns an
     * empty list.
     */
    public static List<PreOrderItemModel> formatList(JSONArray lists) throws JSONException {
        List<PreOrderItemModel> models = new ArrayList<PreOrderItemModel>();
        for (int i = 0; i < lists.length(); i++) {
            JSONObject object = lists.getJSONObject(i);
            PreOrderItemModel model = PreOrderItemModel.format(object);
            models.add(model);
        }
        return models;
    }
}
