/*
 * Generic wrapper around a private ArrayList exposing only add, get, remove by position, size,
 * isEmpty and clear; a bad position throws IndexOutOfBoundsException from the list.
 */
package com.zenvivo.yuchaitwo.model.order;

import java.util.ArrayList;
import java.util.List;

/**
 *  保存订单列表数据
 */

public class OrderList<T> {
    private List<T> mOrderListData = new ArrayList<>();

    public void remove(int position) {
        mOrderListData.remove(position);
    }

    public int size() {
        return mOrderListData.size();
    }

    public boolean isEmpty() {
        return mOrderListData.isEmpty();
    }

    public T get(int position) {
        return mOrderListData.get(position);
    }

    public void clear() {
        mOrderListData.clear();
    }

    public void add(T t) {
        mOrderListData.add(t);
    }


}
