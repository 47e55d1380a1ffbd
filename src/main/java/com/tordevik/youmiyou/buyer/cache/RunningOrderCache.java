/*
 * Tracks running orders in a static list guarded by one lock, loaded from the running order file
 * when the class initializes and written back after each change. Orders are matched by their
 * string id; updateActiveOrders merges a fresh batch into the list, and updateOrderStatus edits
 * one order in place.
 */
package com.tordevik.youmiyou.buyer.cache;

import com.tordevik.youmiyou.buyer.model.OrderModel;
import com.tordevik.youmiyou.buyer.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RunningOrderCache {
    private static List<OrderModel> orderModels = new ArrayList<>();
    private static byte[] lock = new byte[0];
    public static List<OrderModel> getRunningList() {
        synchronized (lock) {
            return orderModels;
        }
    }

    /**
     * A null order is ignored, though the list is still saved.
     */
    public static void addIntoRunningOrder(OrderModel orderModel) {
        synchronized (lock) {
            if (orderModel != null) {
                orderModels.add(orderModel);
            }
        }
        serializeRunningOrder();
    }
    /**
     * Removes the first order with this id; the list is saved whether or not one was found.
     */
    public static void removeFromRunningOrderById(String orderId){
        synchronized (lock) {
            for(int i=0;i<orderModels.size();i++){
                if(orderModels.get(i).getId().equals(orderId)){
                    orderModels.remove(i);
                    break;
                }
            }
        }
        serializeRunningOrder();
    }

    /**
     * Orders already present are replaced at their position, new ones are inserted at the front,
     * and orders missing from activeOrders are kept. Example: [A, B] merged with [B', C] becomes
     * [A, B'] and then [C, A, B'].
     */
    public static void updateActiveOrders(List<OrderModel> activeOrders) {
        synchronized (lock) {
            for (OrderModel activeOrder : activeOrders) {
                boolean isHave = false;
                for (int i = 0; i < orderModels.size(); i++) {
                    if (activeOrder.getId().equals(orderModels.get(i).getId())) {
                        orderModels.set(i, activeOrder);
                        isHave = true;
                        break;
                    }
                }
                if (!isHave) {
                    orderModels.add(0, activeOrder);
                }
            }
        }
        serializeRunningOrder();
    }
    /**
     * Returns false without saving when no order has this id; otherwise it sets the status and
     * returns the result of saving.
     */
    public static boolean updateOrderStatus(String orderId,int status){
        boolean isHave=false;
        synchronized (lock) {
            for (OrderModel orderModel : orderModels) {
                if (orderModel.getId().equals(orderId)) {
                    orderModel.setStatus(status);
                    isHave=true;
                    break;
                }
            }
        }
        if(isHave){
            return serializeRunningOrder();
        }else{
            return false;
        }
    }

    /**
     * Returns true once serializeObject returns; updateOrderStatus passes that value on to its
     * caller.
     */
    private static boolean serializeRunningOrder() {
        synchronized (lock) {
            File file = AppCache.getRunningOrderFile();
            FileUtil.serializeObject(file, orderModels);
            return true;
        }
    }

    static {
        initRunningOrder();
    }

    private static void initRunningOrder() {
        synchronized (lock) {
            File file = AppCache.getRunningOrderFile();
            List<OrderModel> list = (List<OrderModel>) FileUtil.deserialize(file);
            if (list != null) {
                orderModels.clear();
                orderModels.addAll(list);
            }
        }

    }
}
