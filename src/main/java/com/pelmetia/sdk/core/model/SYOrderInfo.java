/*
 * Order data that holds every field as a string, passed between the game side and the SDK. The
 * getters supply defaults so callers never get null: ID-like fields become "0" when null or empty,
 * text fields only turn null into "", and money, count, quantifier and time have their own
 * fallbacks. Setters store values exactly as given. getClone and toString use the raw fields and
 * bypass these defaults.
 */
package com.pelmetia.sdk.core.model;

import java.io.Serializable;

public class SYOrderInfo implements Serializable {

    private String uid; //用户id
    private String appId;   //appid
    private String serverId;    //服务器id
    private String serverName;  //服务器名称
    private String roleId;  //角色id
    private String roleName;    //角色名称
    private String roleLevel;   //角色等级
    private String cpOrderId;   //游戏方订单id
    private String orderId; //订单id
    private String money;   //金额
    private String productId;   //产品id
    private String productName;     //产品名称
    private String productDesc;     //产品描述
    private String count;   //数量
    private String quantifier;  //量词
    private String time;    //时间
    private String extString;   //扩展字段

    /**
     * Both null and "" fall back to "0", so an unset appId and an empty one look the same to
     * callers.
     */
    public String getAppId() {
        return appId!=null&&!appId.equals("")?appId:"0";
    }

    /**
     * Copies the raw fields and not the getter results, so unset fields stay unset in the copy and
     * keep their defaults. An unset time, in particular, is worked out again whenever the clone's
     * getTime is called.
     */
    public SYOrderInfo getClone() {
        SYOrderInfo info2 = new SYOrderInfo();
        info2.setUid(uid);
        info2.setAppId(appId);
        info2.setServerId(serverId);
        info2.setServerName(serverName);
        info2.setRoleId(roleId);
        info2.setRoleName(roleName);
        info2.setRoleLevel(roleLevel);
        info2.setCpOrderId(cpOrderId);
        info2.setOrderId(orderId);
        info2.setMoney(money);
        info2.setProductId(productId);
        info2.setProductName(productName);
        info2.setProductDesc(productDesc);
        info2.setCount(count);
        info2.setQuantifier(quantifier);
        info2.setTime(time);
        info2.setExtString(extString);
        return info2;
    }

    /**
     * An unset or empty count reads as "1", one unit.
     */
    public String getCount() {
        return count!=null&&!count.equals("")?count:"1";
    }

    public String getCpOrderId() {
        return cpOrderId!=null&&!cpOrderId.equals("")?cpOrderId:"0";
    }

    /**
     * Only null is replaced here, so an explicitly empty extString stays "", unlike the ID fields,
     * which turn "" into "0".
     */
    public String getExtString() {
        return extString==null?"":extString;
    }

    /**
     * The default keeps two decimal places, "0.00", while the ID fields default to a plain "0".
     */
    public String getMoney() {
        return money!=null&&!money.equals("")?money:"0.00";
    }

    public String getOrderId() {
        return orderId!=null&&!orderId.equals("") ?orderId:"0";
    }

    public String getProductDesc() {
        return productDesc==null?"":productDesc;
    }

    public String getProductId() {
        return productId!=null&&!productId.equals("")?productId:"0";
    }

    public String getProductName() {
        return productName==null?"":productName;
    }

    /**
     * An unset quantifier falls back to the literal "个".
     */
    public String getQuantifier() {
        return quantifier!=null&&!quantifier.equals("")?quantifier:"个";
    }

    public String getRoleId() {
        return roleId!=null&&!roleId.equals("")?roleId:"0";
    }

    public String getRoleLevel() {
        return roleLevel!=null&&!roleLevel.equals("")?roleLevel:"0";
    }

    public String getRoleName() {
        return roleName==null?"":roleName;
    }

    public String getServerId() {
        return serverId!=null&&!serverId.equals("")?serverId:"0";
    }

    public String getServerName() {
        return serverName==null?"":serverName;
    }

    /**
     * When unset or empty, this returns the current Unix time in whole seconds, using integer
     * division. For example, 1234567890123 ms gives "1234567890". The value is not stored, so two
     * calls can return different seconds.
     */
    public String getTime() {
        return time!=null&&!time.equals("")?time:(System.currentTimeMillis()/1000)+"";
    }

    public String getUid() {
        return uid!=null&&!uid.equals("")?uid:"0";
    }

    /**
     * None of the setters check or trim their input; defaults apply only when the value is read.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtString(String extString) {
        this.extString = extString;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQuantifier(String quantifier) {
        this.quantifier = quantifier;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as null and not as the defaults the getters
        // would return.
        return "SYOrderInfo{" +
                "uid='" + uid + '\'' +
                ", appId='" + appId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", money='" + money + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", count='" + count + '\'' +
                ", quantifier='" + quantifier + '\'' +
                ", time='" + time + '\'' +
                ", extString='" + extString + '\'' +
                '}';
    }
}
