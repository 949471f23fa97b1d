/*
 * Plain holder of the payment settings read from the server: five string properties, each with a
 * getter and a setter that store the value with no checks, so any of them stays null until set.
 * Both RSA key fields hold the key text exactly as it was delivered.
 */
package com.jalvirex.limitup.android.bean;

/**
 * Alipay settings as AlipayRequest reads them from the server, cached as "payConfig".
 */
public class AliPayConfigBean {

    private String partner;
    /**
     * Kept as a plain string; the setter accepts any value, including null or an empty key.
     */
    private String rsaPrivate;
    private String seller;
    private String alipayPluginName;
    private String rsaAlipayPublic;

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getRsaPrivate() {
        return rsaPrivate;
    }

    public void setRsaPrivate(String rsaPrivate) {
        this.rsaPrivate = rsaPrivate;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getAlipayPluginName() {
        return alipayPluginName;
    }

    public void setAlipayPluginName(String alipayPluginName) {
        this.alipayPluginName = alipayPluginName;
    }

    public String getRsaAlipayPublic() {
        return rsaAlipayPublic;
    }

    public void setRsaAlipayPublic(String rsaAlipayPublic) {
        this.rsaAlipayPublic = rsaAlipayPublic;
    }

}
