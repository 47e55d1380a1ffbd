/*
 * Keeps a static, lock-guarded list of ShopModel entries that is loaded from its cache file when
 * the class initializes and rewritten in full after each replace, add or remove.
 */
package com.tordevik.youmiyou.buyer.cache;

import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCvsCache {
    private static List<ShopModel> mList = new ArrayList<ShopModel>();
    private static byte[] lock = new byte[0];

    public static List<ShopModel> getMyCvsList() {
        synchronized (lock) {
            return mList;
        }
    }

    public static void updateMyCvsList(List<ShopModel> list) {
        synchronized (lock) {
            if (list != null) {
                mList.clear();
                mList.addAll(list);
            }
        }
        serilizeCvsCache();
    }
    /**
     * Adds without a duplicate check, so the same shop can appear twice.
     */
    public static void addSingleCvs(ShopModel shopModel){
        synchronized (lock){
            mList.add(shopModel);
        }
        serilizeCvsCache();
    }
    /**
     * Removes the first entry equal to shopModel according to ShopModel's equals; when none
     * matches, the list is unchanged but is still saved.
     */
    public static void removeSingleCvs(ShopModel shopModel){
        synchronized (lock){
            mList.remove(shopModel);
        }
        serilizeCvsCache();
    }
    private static void serilizeCvsCache() {
        synchronized (lock) {
            File file = AppCache.getMyCVSListFile();
            FileUtil.serializeObject(file, mList);
        }
    }


    static {
        initMyCVSList();
    }

    /**
     * Runs once from the static block; when deserialize returns null, the list starts empty.
     */
    private static void initMyCVSList() {
        synchronized (lock) {
            File file = AppCache.getMyCVSListFile();
            List<ShopModel> list = (List<ShopModel>) FileUtil.deserialize(file);
            if (list != null) {
                mList.clear();
                mList.addAll(list);
            }
        }

    }
}
