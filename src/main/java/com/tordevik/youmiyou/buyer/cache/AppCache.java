/*
 * Builds the File paths for the app's serialized caches, each a fixed name inside one subdirectory
 * of the app's internal files directory. The cache classes in this package call these getters
 * before reading or writing, and each call first makes sure the directory exists.
 */
package com.tordevik.youmiyou.buyer.cache;

import com.tordevik.youmiyou.buyer.YoumiyouApplication;

import java.io.File;

public class AppCache {
    public final static String YOUMUYOU = "youmuyou";
    private final static String SHOP_HISTORY = "shop_history";
    private final static String RUNNING_ORDER = "running_order";
    private final static String CART_CACHE = "cart_cache";
    private final static String SHOP_DETAIL_LIST = "shop_detail_list";
    private final static String DELIVERY_ADDRESS = "delivery_address";
    private final static String MY_CVS_LIST = "my_cvs_list";

    /**
     * Runs on every getter call and creates the directory when it is missing; the boolean result
     * of mkdirs is not checked.
     */
    private static File getPath() {
        File dir = new File(YoumiyouApplication.getContext().getFilesDir(), YOUMUYOU);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The getters only build paths; the file itself appears once some caller writes to it.
     */
    public static File getShopHistoryFile() {
        return new File(getPath(), SHOP_HISTORY);
    }

    public static File getRunningOrderFile() {
        return new File(getPath(), RUNNING_ORDER);
    }

    public static File getCartCacheFile() {
        return new File(getPath(), CART_CACHE);
    }

    public static File getShopDetailListFile() {
        return new File(getPath(), SHOP_DETAIL_LIST);
    }

    public static File getDeliveryAddressFile() {
        return new File(getPath(), DELIVERY_ADDRESS);
    }

    public static File getMyCVSListFile() {
        return new File(getPath(), MY_CVS_LIST);
    }

}
