/*
 * Holds the two tree codes a node has when trees generated for two portfolios are linked during
 * synchronisation, as a serializable auditable parameter object whose codes start as empty strings
 * rather than null.
 */
package com.brabelor.para.ab.assetstree_b.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class AssetsTree_C extends AuditableParamPojo {

    /**
     * 资产树形结构--存储同步时树间关联性
     */
    private static final long serialVersionUID = 1L;

    // 组合1生成树时Code
    private String c_TR_CODE = "";
    // 组合2生成树时Code
    private String c_TR_CODE_R = "";

    public String getC_TR_CODE() {
        return c_TR_CODE;
    }

    public void setC_TR_CODE(String c_TR_CODE) {
        this.c_TR_CODE = c_TR_CODE;
    }

    public String getC_TR_CODE_R() {
        return c_TR_CODE_R;
    }

    public void setC_TR_CODE_R(String c_TR_CODE_R) {
        this.c_TR_CODE_R = c_TR_CODE_R;
    }

}
