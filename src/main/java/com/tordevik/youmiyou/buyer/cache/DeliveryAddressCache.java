/*
 * Holds the user's delivery addresses in a static list guarded by one lock and loaded from the
 * delivery address file when the class initializes. Each changing method edits the list under the
 * lock, then writes the whole list back to that file; addresses are matched by their int id.
 */
package com.tordevik.youmiyou.buyer.cache;

import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressCache {
    private static List<DeliveryAddressModel> mList = new ArrayList<DeliveryAddressModel>();
    private static byte[] lock = new byte[0];

    /**
     * The live list is returned, so edits made through it reach the file only on the next changing
     * call.
     */
    public static List<DeliveryAddressModel> getDeliveryAddressList() {
        synchronized (lock) {
            return mList;
        }
    }

    /**
     * A null list leaves the cache unchanged, yet the current list is still written to the file.
     */
    public static void updateDeliveryAddress(List<DeliveryAddressModel> list) {
        synchronized (lock) {
            if (list != null) {
                mList.clear();
                mList.addAll(list);
            }
        }
        serializeDeliveryAddresses();
    }


    public static void deleteDeliveryById(int id) {
        synchronized (lock) {
            for (DeliveryAddressModel deliveryAddressModel : mList) {
                if (deliveryAddressModel.getId() == id) {
                    mList.remove(deliveryAddressModel);
                    // Breaking right after remove stops the for-each loop from stepping over the
                    // changed list, which would throw ConcurrentModificationException; only the
                    // first address with this id is removed.
                    break;
                }
            }
        }
        serializeDeliveryAddresses();
    }

    /**
     * Returns the address with this id, or null when none matches.
     */
    public static DeliveryAddressModel getLastAddress(int id) {
        synchronized (lock) {
            for (DeliveryAddressModel deliveryAddressModel : mList) {
                if (deliveryAddressModel.getId() == id) {
                    return deliveryAddressModel;
                }
            }
        }
        return null;
    }

    public static void addDeliveryAddress(DeliveryAddressModel deliveryAddressModel) {
        synchronized (lock) {
            if (deliveryAddressModel != null) {
                mList.add(deliveryAddressModel);
            }
        }
        serializeDeliveryAddresses();
    }

    /**
     * Rebuilds the list in the same order, with every entry of the same id swapped for the given
     * model; when no id matches, the model is not added and the list is unchanged.
     */
    public static void updateDeliveryAddress(DeliveryAddressModel deliveryAddressModel) {
        synchronized (lock) {
            List<DeliveryAddressModel> newList = new ArrayList<DeliveryAddressModel>();
            for (DeliveryAddressModel deliveryAddress : mList) {
                if (deliveryAddress.getId() == deliveryAddressModel.getId()) {
                    newList.add(deliveryAddressModel);
                } else {
                    newList.add(deliveryAddress);
                }
            }
            if (newList != null) {
                mList.clear();
                mList.addAll(newList);
            }
        }
        serializeDeliveryAddresses();
    }

    /**
     * The empty list is still written, so the file is emptied as well.
     */
    public static void clearDeliveryAddress() {
        synchronized (lock) {
            mList.clear();
        }
        serializeDeliveryAddresses();
    }


    private static void serializeDeliveryAddresses() {
        synchronized (lock) {
            File file = AppCache.getDeliveryAddressFile();
            FileUtil.serializeObject(file, mList);
        }
    }


    static {
        initDeliveryAddressList();
    }

    private static void initDeliveryAddressList() {
        synchronized (lock) {
            File file = AppCache.getDeliveryAddressFile();
            List<DeliveryAddressModel> list = (List<DeliveryAddressModel>) FileUtil.deserialize(file);
            if (list != null) {
                mList.clear();
                mList.addAll(list);
            }
        }

    }
}
