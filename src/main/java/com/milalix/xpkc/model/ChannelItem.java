/*
 * Holds one channel entry as a mutable bean: an id, a display name, an ordering key, a type id and
 * an int array of RGB values. Callers set them all at once through the five-argument constructor
 * or one by one after the no-argument one.
 */
package com.milalix.xpkc.model;

import java.util.Arrays;

public class ChannelItem {
    private int id;
    private String name;
    // 作为排序用
    private int orderId;
    private int typeId;
    /**
     * Stores the caller's array reference itself, so later edits to that array show through
     * getRgbs and toString.
     */
    private int[] rgbs;

    public ChannelItem() {
    }

    /**
     * The parameters put rgbs before typeId, unlike the field order, so positional calls must
     * follow this signature.
     */
    public ChannelItem(int id, String name, int orderId, int[] rgbs,
            int typeId) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.rgbs = rgbs;
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRgbs(int[] rgbs) {
        this.rgbs = rgbs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * RGB数组
     */
    public int[] getRgbs() {
        return rgbs;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the colour values one by one, and prints "null" when no array was
        // set.
        return "ChannelItem [id=" + id + ", name=" + name + ", orderid="
                + orderId + ", rgbs=" + Arrays.toString(rgbs) + ", typeid="
                + typeId + "]";
    }

}
