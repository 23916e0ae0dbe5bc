/*
 * Setters store values without checks; HuoUnionPay reads cpOrderId and productPrice to decide
 * whether a payment succeeds.
 */
package com.huosdk.huounion.sdk.pay;

/** STAND-IN for the HuoUnion channel SDK: an order to pay. */
public class Order {
    String cpOrderId;
    String currency;
    float productPrice;
    String productName;
    String ext;
    int productCnt;
    int isStandard;
    String productDesc;
    String productId;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setProductCnt(int productCnt) {
        this.productCnt = productCnt;
    }

    public void setIsStandard(int isStandard) {
        this.isStandard = isStandard;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
