/*
 * Mutable bean the game fills before paying. Platform.pay sends doid and dmoney to the platform
 * server, writes the returned moid back into this same object, and then passes it to the
 * subclass's payPlatform. No setter validates its input: unset strings stay null and unset numbers
 * stay 0.
 */
package com.aldavio.sdk.msdk.model.pay;

/**
 * 游戏的支付信息。doid 是游戏订单号，moid 是平台下单后返回的平台订单号。
 */
public class MPayInfo {
    /**
     * Float amount; Platform sends it as Float's string form, so 30 becomes "30.0".
     */
    private float dmoney;           // 充值金额
    private String doid;            // 游戏订单号
    private String moid;            // 平台订单号
    private String drid;            // 角色唯一id
    private String drname;          // 角色名称
    /**
     * 0 when the game never sets it.
     */
    private int drlevel;            // 角色等级
    private String dsid;            // 区服id
    private String dsname;          // 区服名称
    private String productName;     // 商品名称
    private String roleType;
    private String roleGender;
    private String partyId;
    private String partyName;
    private String partyRank;
    /**
     * 0 when the game never sets it.
     */
    private int productNum;         // 商品数量
    private String productId;       // 道具id
    private String productDesc;     // 商品描述
    private String dext;            // 拓展字段
    private String access_token;    // 平台登录返回的 login_token

    public float getDmoney() {
        return dmoney;
    }

    public void setDmoney(float dmoney) {
        this.dmoney = dmoney;
    }

    public String getDoid() {
        return doid;
    }

    /**
     * Sent as "doid" with the platform order; a null value is sent as an empty form value.
     */
    public void setDoid(String doid) {
        this.doid = doid;
    }

    /**
     * Null or empty until Platform.pay has an order answer. An answer without "moid" leaves it as
     * an empty string.
     */
    public String getMoid() {
        return moid;
    }

    /**
     * Called by Platform.pay after a successful order and before payPlatform runs.
     */
    public void setMoid(String moid) {
        this.moid = moid;
    }

    public String getDrid() {
        return drid;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public String getDrname() {
        return drname;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public int getDrlevel() {
        return drlevel;
    }

    public void setDrlevel(int drlevel) {
        this.drlevel = drlevel;
    }

    public String getDsid() {
        return dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getDsname() {
        return dsname;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRank(String partyRank) {
        this.partyRank = partyRank;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
