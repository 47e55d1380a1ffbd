/*
 * Caches shop details in a static list guarded by one lock, loaded from the shop detail file when
 * the class initializes and rewritten in full after each update. Shops are matched by the model's
 * id; updateShopById replaces a shop, and clearAmountShopById resets the product amounts of one
 * shop, whose products are held per category in a map.
 */
package com.tordevik.youmiyou.buyer.cache;

import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.model.ShopDetailModel;
import com.tordevik.youmiyou.buyer.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopDetailCache {
    private static List<ShopDetailModel> mList = new ArrayList<ShopDetailModel>();
    private static byte[] lock = new byte[0];

    /**
     * Returns the live list; edits made through it are saved only on a later update or clear.
     */
    public static List<ShopDetailModel> getShopDetailList() {
        synchronized (lock) {
            return mList;
        }
    }

    /**
     * Returns the first shop whose id equals dealerId, or null when none does.
     */
    public static ShopDetailModel getShopDetailById(String dealerId) {
        synchronized (lock) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId().equals(dealerId)) {
                    return mList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The match uses the model's own id; any existing entry with that id is removed and the model
     * is appended, so it moves to the end of the list.
     */
    public static void updateShopById(String dealerId, ShopDetailModel shopDetailModel) {
        synchronized (lock) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId().equals(shopDetailModel.getId())) {
                    mList.remove(i);
                    break;
                }
            }
            mList.add(shopDetailModel);
        }
        serializeShopDetailList();
    }

    /**
     * Sets every product amount to 0 in place and saves the list.
     */
    public static void clearAmountShopById(String dealerId) {
        synchronized (lock) {
            ShopDetailModel shopDetailModel = null;
            for(int i=0;i<mList.size();i++){
                // Checking dealerId for null here means a null id matches nothing instead of
                // throwing.
                if(dealerId != null && dealerId.equals(mList.get(i).getId())){
                    shopDetailModel=mList.get(i);
                    break;
                }
            }
            // With no matching shop or no product map, nothing changes, but the list is still
            // saved below.
            if(shopDetailModel!=null && shopDetailModel.getProducts()!=null){
                Iterator<Map.Entry<String, List<ProductModel>>> iterator = shopDetailModel.getProducts().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<ProductModel>> next = iterator.next();
                    String category = next.getKey();
                    List<ProductModel> productModels = next.getValue();
                    // Amounts are changed on the cached ProductModel objects themselves, so any
                    // holder of these objects sees the zero at once.
                    for (ProductModel productModel : productModels) {
                        productModel.setAmount(0);
                    }
                    shopDetailModel.getProducts().put(category, productModels);
                }
            }
        }
        serializeShopDetailList();
    }

    private static void serializeShopDetailList() {
        synchronized (lock) {
            File file = AppCache.getShopDetailListFile();
            FileUtil.serializeObject(file, mList);
        }
    }


    static {
        initShopDetailList();
    }

    /**
     * Runs once from the static block; a null result from deserialize leaves the list empty.
     */
    private static void initShopDetailList() {
        synchronized (lock) {
            File file = AppCache.getShopDetailListFile();
            List<ShopDetailModel> list = (List<ShopDetailModel>) FileUtil.deserialize(file);
            if (list != null) {
                mList.clear();
                mList.addAll(list);
            }
        }

    }
}
