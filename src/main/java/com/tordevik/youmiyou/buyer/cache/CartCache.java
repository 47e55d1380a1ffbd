/*
 * Keeps per-dealer shopping carts in a static list that is loaded from the cart cache file when
 * the class initializes and written back to that file after each change. All list access
 * synchronizes on one lock object, and each update or remove writes the whole list. Carts are
 * matched by dealer id; getCurrentShopCart and the CartCacheModel overload of
 * updateCartCacheByDealerId drop products whose amount is not above zero.
 */
package com.tordevik.youmiyou.buyer.cache;

import com.tordevik.youmiyou.buyer.model.CartCacheModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.tordevik.youmiyou.buyer.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CartCache {
    private static List<CartCacheModel> mList = new ArrayList<CartCacheModel>();
    /**
     * A zero-length array used only as a monitor; every method here that reads or changes mList
     * synchronizes on it.
     */
    private static byte[] lock = new byte[0];

    /**
     * Returns the live list, not a copy, so edits made through it reach the file only when a later
     * update or remove call serializes.
     */
    public static List<CartCacheModel> getCartCaches() {
        synchronized (lock) {
            return mList;
        }
    }

    /**
     * Uses the dealer id stored as the current shop in AppSharedPreference; the matching cart's
     * products are replaced by a filtered list, so zero-amount entries are dropped from the cached
     * object itself.
     */
    public static CartCacheModel getCurrentShopCart() {
        synchronized (lock) {
            String dealerId = AppSharedPreference.getInstance().getCurrentShopId();
            for (CartCacheModel cartCacheModel : mList) {
                if (cartCacheModel.getDealerId()!=null) {
                    if (cartCacheModel.getDealerId().equals(dealerId)) {
                        List<ProductModel> newlist = new ArrayList<ProductModel>();
                        for (int k = 0; k < cartCacheModel.getProducts().size(); k++) {
                            if (cartCacheModel.getProducts().get(k).getAmount() > 0) {
                                newlist.add(cartCacheModel.getProducts().get(k));
                            }
                        }
                        cartCacheModel.setProducts(newlist);
                        return cartCacheModel;
                    }
                }
            }
            // No cart exists yet for the current shop, so a new one is created for that dealer id.
            CartCacheModel cartCacheModel = new CartCacheModel();
            cartCacheModel.setDealerId(dealerId);
            List<ProductModel> newlist = new ArrayList<ProductModel>();
            for (int k = 0; k < cartCacheModel.getProducts().size(); k++) {
                if (cartCacheModel.getProducts().get(k).getAmount() > 0) {
                    newlist.add(cartCacheModel.getProducts().get(k));
                }
            }
            cartCacheModel.setProducts(newlist);
            mList.add(cartCacheModel);
            // The cart was just appended, so this call finds it, removes it, appends it again and
            // saves the list to the file; Java monitors are reentrant, so calling it while holding
            // the lock does not block.
            updateCartCacheByDealerId(cartCacheModel);
            return cartCacheModel;
        }
    }

    /**
     * Looks up without changing the list; when no cart matches, a fresh cart with that dealer id
     * is returned but not added, so changes to it are kept only if it is passed to
     * updateCartCacheByDealerId(CartCacheModel).
     */
    public static CartCacheModel getCartCacheById(String dealerId) {
        synchronized (lock) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getDealerId() != null) {
                    if (mList.get(i).getDealerId().equals(dealerId)) {
                        return mList.get(i);
                    }
                }
            }
        }
        CartCacheModel cartCacheModel = new CartCacheModel();
        cartCacheModel.setDealerId(dealerId);
        return cartCacheModel;
    }

    /**
     * Replaces the products of the first cart with this dealer id, without filtering by amount;
     * when none matches nothing is added, but the list is still saved.
     */
    public static void updateCartCacheByDealerId(String dealerId, List<ProductModel> cartList) {
        synchronized (lock) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getDealerId().equals(dealerId)) {
                    mList.get(i).setProducts(cartList);
                    break;
                }
            }
        }
        serializeCartCache();
    }

    /**
     * Replaces the cart for this dealer: the old entry is removed, zero-amount products are
     * dropped and the cart is appended, so it moves to the end. For example, products with amounts
     * 2, 0 and 1 are stored as the two with 2 and 1.
     */
    public static void updateCartCacheByDealerId(CartCacheModel cartCache) {
        synchronized (lock) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getDealerId().equals(cartCache.getDealerId())) {
                    mList.remove(i);
                    break;
                }
            }
            List<ProductModel> newList = new ArrayList<ProductModel>();
            for (ProductModel productModel : cartCache.getProducts()) {
                if (productModel.getAmount() > 0) {
                    newList.add(productModel);
                }
            }
            cartCache.setProducts(newList);
            mList.add(cartCache);
        }
        serializeCartCache();
    }

    public static void removeCartCacheById(String dealerId) {
        synchronized (lock) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getDealerId().equals(dealerId)) {
                    mList.remove(i);
                    break;
                }
            }
        }
        serializeCartCache();
    }

    /**
     * Writes the whole list under the lock so that a save cannot interleave with a change to the
     * list.
     */
    private static void serializeCartCache() {
        synchronized (lock) {
            File file = AppCache.getCartCacheFile();
            FileUtil.serializeObject(file, mList);
        }
    }


    static {
        initCartList();
    }

    /**
     * Runs once from the static block; when deserialize returns null, the list stays empty.
     */
    private static void initCartList() {
        synchronized (lock) {
            File file = AppCache.getCartCacheFile();
            List<CartCacheModel> list = (List<CartCacheModel>) FileUtil.deserialize(file);
            if (list != null) {
                mList.clear();
                mList.addAll(list);
            }
        }

    }
}
