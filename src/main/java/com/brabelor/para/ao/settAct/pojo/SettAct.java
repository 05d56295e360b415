/*
 * Data holder of six String fields that extends AuditableParamPojo and implements IEffectivable.
 * Getters and setters assign and return values without checks. Four fields default to an empty
 * string and two default to a single space, so code that tests for "" sees those two as set.
 * bizPrimeKeyNames returns null, so this class supplies no business key names to whatever consults
 * that method.
 */
package com.brabelor.para.ao.settAct.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.IEffectivable;

/**
 * 结算账户设置
 *
 */
public class SettAct extends AuditableParamPojo implements IEffectivable  {
    private static final long serialVersionUID = 1L;

    private String c_PORT_CODE= "";

    private String c_PARAM_TYPE= "";

    private String c_PORT_CLS_CODE= "";

    private String c_DS_CODE= "";

    /**
     * Starts as a single space, not "", unlike the four fields above; the same holds for
     * c_JS_MODE.
     */
    private String c_HS_MODE= " ";

    private String c_JS_MODE= " ";

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_PARAM_TYPE() {
        return c_PARAM_TYPE;
    }

    public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
        this.c_PARAM_TYPE = c_PARAM_TYPE;
    }

    public String getC_PORT_CLS_CODE() {
        return c_PORT_CLS_CODE;
    }

    public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
        this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
    }

    public String getC_DS_CODE() {
        return c_DS_CODE;
    }

    public void setC_DS_CODE(String c_DS_CODE) {
        this.c_DS_CODE = c_DS_CODE;
    }

    public String getC_HS_MODE() {
        return c_HS_MODE;
    }

    public void setC_HS_MODE(String c_HS_MODE) {
        this.c_HS_MODE = c_HS_MODE;
    }

    public String getC_JS_MODE() {
        return c_JS_MODE;
    }

    public void setC_JS_MODE(String c_JS_MODE) {
        this.c_JS_MODE = c_JS_MODE;
    }

    /**
     * Always returns null, whatever the field values are.
     */
    @Override
    public String bizPrimeKeyNames() {
        return null;
    }
}
