/*
 * Holds one entry of a custom voucher template: its item code, its debit/credit and amount
 * directions, and a map of the element values that go with the entry.
 */
package com.brabelor.fina.vc.vchTpl.pojo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 自定义凭证模板的一条分录：核算项目、借贷方向、金额方向及分录的核算元素值。
 */
public class VchTplManageAct implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 核算项目代码 */
    private String c_DAI_CODE = "";
    /** 借贷方向：1 借，-1 贷 */
    private int n_WAY = 0;
    /** 金额方向：-1 取反 */
    private int n_MONEY_WAY = 1;
    /** 核算元素值，键为字段名（如 C_FEE_CODE、C_CA_CODE） */
    private HashMap<String, Object> daiItemMap = new HashMap<String, Object>();

    public String getC_DAI_CODE() {
        return c_DAI_CODE;
    }

    public void setC_DAI_CODE(String c_DAI_CODE) {
        this.c_DAI_CODE = c_DAI_CODE;
    }

    public int getN_WAY() {
        return n_WAY;
    }

    public void setN_WAY(int n_WAY) {
        this.n_WAY = n_WAY;
    }

    public int getN_MONEY_WAY() {
        return n_MONEY_WAY;
    }

    public void setN_MONEY_WAY(int n_MONEY_WAY) {
        this.n_MONEY_WAY = n_MONEY_WAY;
    }

    /**
     * Returns the live map, so anything put through it changes this entry.
     */
    public HashMap<String, Object> getDaiItemMap() {
        return daiItemMap;
    }

    public void setDaiItemMap(HashMap<String, Object> daiItemMap) {
        this.daiItemMap = daiItemMap;
    }
}
