/*
 * Parses a detail response held in org.json objects into PreOrderDetailModel, a Serializable bean
 * with title, prices, sold count, description, notes, images, share data and payment type. format
 * reads the flat keys from the given object, walks the "images" sub-object for a goods image list
 * plus rect and square images, and collects the "note" string array. It hands the "detail" array
 * to the nested DescribeDetailModel, whose formatList calls its private format once per element.
 * Keys that are absent or JSON null are skipped, so their fields keep Java defaults.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预定详情Model
 */
public class PreOrderDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String ID = "id";
    private static final String DETAIL = "detail";
    private static final String IMGS = "images";
    private static final String GOODS = "goods";
    private static final String RECT = "rect";
    private static final String SQUARE = "square";
    /**
     * The key text is "count_selled". Its value, like price and base_price, is kept as the String
     * that getString returns.
     */
    private static final String COUNT_SOLD = "count_selled";
    private static final String DESCRIBE = "describe";
    private static final String NOTE = "note";
    private static final String PRICE = "price";
    private static final String BASE_PRICE = "base_price";
    private static final String TITLE = "title";
    private static final String NAME = "name";
    private static final String VALUE = "value";
    /**
     * NAME, VALUE and IMG are used only by DescribeDetailModel.format, which reads them from this
     * outer class.
     */
    private static final String IMG = "img";
    private static final String PAY_BY = "pay_by";
    /**
     * SHARE names a nested object parsed by ShareModel, while SHARE_URL is a separate top-level
     * string. format fills share and shareUrl independently.
     */
    private static final String SHARE = "share";
    private static final String SHARE_URL = "share_url";

    private String id;
    private String shareUrl;
    private String title;
    private String price;
    private String basePrice;
    private String countSold;
    private int payBy;
    private ShareModel share;
    /**
     * note, detail and goodImgs stay null, not empty, when their keys are missing, so callers must
     * null-check them.
     */
    private List<String> note;
    private String describe;
    private List<DescribeDetailModel> detail;
    private List<String> goodImgs;
    private String rectImg;
    private String squareImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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

    public int getPayBy() {
        return payBy;
    }

    public void setPayBy(int payBy) {
        this.payBy = payBy;
    }

    public ShareModel getShare() {
        return share;
    }

    public void setShare(ShareModel share) {
        this.share = share;
    }

    public List<String> getNote() {
        return note;
    }

    public void setNote(List<String> note) {
        this.note = note;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<DescribeDetailModel> getDetail() {
        return detail;
    }

    public void setDetail(List<DescribeDetailModel> detail) {
        this.detail = detail;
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
     * Never returns null. For {"id":"9","note":["a","b"],"images":{"goods":["g1"],"square":"s"}}
     * it yields id "9", note [a, b], goodImgs [g1] and squareImg "s", while rectImg, detail and
     * share stay null and payBy stays 0.
     */
    public static PreOrderDetailModel format(JSONObject json) throws JSONException {
        PreOrderDetailModel model = new PreOrderDetailModel();
        if (!json.isNull(ID)) {
            model.setId(json.getString(ID));
        }
        if (!json.isNull(BASE_PRICE)) {
            model.setBasePrice(json.getString(BASE_PRICE));
        }
        if (!json.isNull(COUNT_SOLD)) {
            model.setCountSold(json.getString(COUNT_SOLD));
        }
        if (!json.isNull(DESCRIBE)) {
            model.setDescribe(json.getString(DESCRIBE));
        }
        if (!json.isNull(DETAIL)) {
            model.setDetail(DescribeDetailModel.formatList(json.getJSONArray(DETAIL)));
        }
        if (!json.isNull(NOTE)) {
            // Each note element is read with getString, in array order, into a fresh list. An
            // empty array gives an empty list, not null.
            JSONArray notes = json.getJSONArray(NOTE);
            List<String> stringList = new ArrayList<String>();
            for (int i = 0; i < notes.length(); i++) {
                stringList.add(notes.getString(i));
            }
            model.setNote(stringList);

        }
        if (!json.isNull(IMGS)) {
            // A present, non-null "images" value that is not an object makes getJSONObject throw,
            // and the whole parse fails. Inside it, goods, rect and square are each optional.
            JSONObject imgs = json.getJSONObject(IMGS);
            if (!imgs.isNull(GOODS)) {
                JSONArray goods = imgs.getJSONArray(GOODS);
                List<String> goodImgs = new ArrayList<String>();
                for (int i = 0; i < goods.length(); i++) {
                    goodImgs.add(goods.getString(i));
                }
                model.setGoodImgs(goodImgs);
            }
            if (!imgs.isNull(RECT)) {
                model.setRectImg(imgs.getString(RECT));
            }
            if (!imgs.isNull(SQUARE)) {
                model.setSquareImg(imgs.getString(SQUARE));
            }
        }
        if (!json.isNull(PAY_BY)) {
            model.setPayBy(json.getInt(PAY_BY));
        }
        if (!json.isNull(SHARE)) {
            // share is passed to ShareModel.format, and any JSONException it throws propagates to
            // the caller.
            model.setShare(ShareModel.format(json.getJSONObject(SHARE)));
        }
        if (!json.isNull(PRICE)) {
            model.setPrice(json.getString(PRICE));
        }
        if (!json.isNull(SHARE_URL)) {
            model.setShareUrl(json.getString(SHARE_URL));
        }
        if (!json.isNull(TITLE)) {
            model.setTitle(json.getString(TITLE));
        }
        return model;
    }

    /**
     * Static nested, so instances serialize without an outer PreOrderDetailModel. Each instance
     * holds the name, value and image of one entry of the "detail" array.
     */
    public static class DescribeDetailModel implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String value;
        private String img;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        /**
         * Private, so only formatList builds these. It copies name, value and img when each is
         * present and non-null, and leaves the rest null.
         */
        private static DescribeDetailModel format(JSONObject object) throws JSONException {
            DescribeDetailModel model = new DescribeDetailModel();
            if (!object.isNull(NAME)) {
                model.setName(object.getString(NAME));
            }
            if (!object.isNull(VALUE)) {
                model.setValue(object.getString(VALUE));
            }
            if (!object.isNull(IMG)) {
                model.setImg(object.getString(IMG));
            }
            return model;
        }

        /**
         * Elements are converted in order. An element that is not a JSON object makes
         * getJSONObject throw, and no list is returned.
         */
        public static List<DescribeDetailModel> formatList(JSONArray lists) throws JSONException {
            List<DescribeDetailModel> models = new ArrayList<DescribeDetailModel>();
            for (int i = 0; i < lists.length(); i++) {
                JSONObject object = lists.getJSONObject(i);
                DescribeDetailModel model = format(object);
                models.add(model);
            }
            return models;
        }
    }
}
