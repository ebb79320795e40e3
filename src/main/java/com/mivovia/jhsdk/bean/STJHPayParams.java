/*
 * Carries the goods, amount, trade, server, role and extra-string values of one payment order. It
 * is built through the nine-argument constructor or the setters and handed to STJHPay.pay, which
 * forwards it unchanged to the pay plugin.
 */
package com.mivovia.jhsdk.bean;

public class STJHPayParams {

    //订单的参数
    private String GoodsName;
    private int GoodsNum;
    private String GoodsId;

    /**
     * Held as a double, so the amount keeps whatever fractional value the caller passes, with no
     * rounding or range check here.
     */
    private double Amount;

    private String tradeID;
    private int serverID;
    private String roleName;
    private String roleID;
    private String ext;

    /**
     * Stores each argument as given, in order; nothing is validated, so nulls, zero or negative
     * counts and amounts pass straight through to the plugin.
     */
    public STJHPayParams(String GoodsName, int GoodsNum, String GoodsId, double Amount, String tradeID, int serverID, String roleName, String roleID, String ext) {
        this.GoodsName = GoodsName;
        this.GoodsNum = GoodsNum;
        this.GoodsId = GoodsId;
        this.Amount = Amount;
        this.tradeID = tradeID;
        this.serverID = serverID;
        this.roleName = roleName;
        this.roleID = roleID;
        this.ext = ext;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }
    public String getGoodsName() { return GoodsName; }

    public int getGoodsNum() {
        return GoodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        GoodsNum = goodsNum;
    }

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setTradeID(String tradeID) {
        this.tradeID = tradeID;
    }
    public void setServerID(int serverID) {
        this.serverID = serverID;
    }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setExt(String ext) { this.ext = ext; }
    public String getTradeID() { return tradeID; }
    public int getServerID() { return serverID; }
    public String getRoleName() { return roleName; }
    public String getRoleID() { return roleID; }
    public String getExt() { return ext; }
}
