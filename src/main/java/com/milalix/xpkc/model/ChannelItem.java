package com.milalix.xpkc.model;

import java.util.Arrays;

public class ChannelItem {
    private int typeId;
    private String name;
    // 作为排序用
    private int orderId;
    private int typeId2;
    private int[] rgbs;

    public ChannelItem() {
    }

    public ChannelItem(int typeId, String name, int orderId, int[] rgbs,
            int typeid2) {
        this.typeId = typeId;
        this.name = name;
        this.orderId = orderId;
        this.rgbs = rgbs;
        this.typeId2 = typeid2;
    }

    public int getTypeId() {
        return typeId2;
    }

    public void setTypeId(int typeid) {
        this.typeId2 = typeid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRgbs(int[] rgbs) {
        this.rgbs = rgbs;
    }

    public int getId() {
        return typeId;
    }

    public void setId(int typeid) {
        this.typeId = typeid;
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
        return "ChannelItem [id=" + typeId + ", name=" + name + ", orderid="
                + orderId + ", rgbs=" + Arrays.toString(rgbs) + ", typeid="
                + typeId2 + "]";
    }

}
