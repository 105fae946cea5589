/*
 * Immutable purchase record that the game builds and SDKBase.pay passes to the channel's doPayImpl
 * as the same object. The constructor takes all ten values in one positional call and checks none
 * of them, so null or empty strings reach the channel as given; the getters only read the final
 * fields.
 */
package com.fennolor.sdk.core.param;

/**
 * The order that the game hands to pay.
 */
public class OrderParams {

    private final String orderNum;
    private final String productName;
    private final String currencyName;
    private final int serverId;
    private final String serverName;
    private final String ext;
    private final String roleId;
    private final String roleName;
    /**
     * The role level is kept as text, e.g. "12", not as a number.
     */
    private final String lv;
    /**
     * A float, so the 6f used by the tests prints as 6.0.
     */
    private final float price;

    public OrderParams(String orderNum, String productName, String currencyName, int serverId, String serverName,
                       String ext, String roleId, String roleName, String lv, float price) {
        this.orderNum = orderNum;
        this.productName = productName;
        this.currencyName = currencyName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.ext = ext;
        this.roleId = roleId;
        this.roleName = roleName;
        this.lv = lv;
        this.price = price;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getProductName() {
        return productName;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getExt() {
        return ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getLv() {
        return lv;
    }

    public float getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "OrderParams{orderNum=" + orderNum + ", productName=" + productName + ", currencyName=" + currencyName
                + ", serverId=" + serverId + ", serverName=" + serverName + ", ext=" + ext + ", roleId=" + roleId
                + ", roleName=" + roleName + ", lv=" + lv + ", price=" + price + "}";
    }
}
