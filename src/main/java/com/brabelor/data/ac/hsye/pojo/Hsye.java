/*
 * Auditable, serializable record of a balance: portfolio code, trade date and money amount. The
 * code and the amount start non-null, while the trade date stays null until setD_TRADE is called.
 */
package com.brabelor.data.ac.hsye.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 清算款余额表
 *
 */
public class Hsye extends AuditableParamPojo {
    private static final long serialVersionUID = -5002212602897927553L;

    //组合代码
    private String c_PORT_CODE = "" ; // C_PORT_CODE;

    private Date d_TRADE; // D_TRADE;

    private BigDecimal n_MONEY = BigDecimal.ZERO ; // N_MONEY;

    //getter &setter
    public Date getD_TRADE() {
        return d_TRADE;
    }

    public void setD_TRADE(Date d_TRADE) {
        this.d_TRADE = d_TRADE;
    }

    public BigDecimal getN_MONEY() {
        return n_MONEY;
    }

    public void setN_MONEY(BigDecimal n_MONEY) {
        this.n_MONEY = n_MONEY;
    }

    /**
     * Being static, it returns the serialization id without needing an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }
    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }
}
