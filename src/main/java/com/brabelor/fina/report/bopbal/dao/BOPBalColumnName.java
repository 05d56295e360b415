package com.brabelor.fina.report.bopbal.dao;

/**
 * Maps each field to a result column name; an empty value means the field has no direct column.
 */
public enum BOPBalColumnName {
	//科目代码
	c_KM_Code("C_KM_Code"),
	//科目名称
	c_KM_Name("C_KM_Name"),
	//上级科目代码
	c_KM_Code_P(""),
	//币种代码
	c_DC_Code("C_DC_Code"),
	//币种名称
	c_DC_Name(""),
	//余额方向代码
	n_Way(""),
	//余额方向名称
	c_Way(""),
	//科目代码（正）
	c_KM_Code_T("C_KM_Code_T"),
	//上级科目代码（正）
	c_KM_Code_P_T(""),
	//是否明细
	n_Detail(""),
	//期初数 数量
	n_A_Bal("N_AMOUNT"),
	//期初数 原币
	n_M_Bal("N_ORIG_MONEY"),
	//期初数 组合本位币
	n_PM_Bal("N_PORT_MONEY"),
	//期初数 组合本位币 借方
	n_PM_Deb(""),
	//期初数 组合本位币 贷方
	n_PM_Cre(""),
	//年初数 数量
	n_A_Bal_Y(""),
	//年初数 原币
	n_M_Bal_Y(""),
	//年初数 组合本位币
	n_PM_Bal_Y(""),
	//年初对应期初差额 数量
	n_A_Diff(""),
	//年初对应期初差额 原币
	n_M_Diff(""),
	//年初对应期初差额 组合本位币
	n_PM_Diff(""),
	//金额方向
	n_Am(""),
	//账套
	c_Set_Code("C_PORT_Code"),
	//年月
	c_YEAR_MONTH("C_YEAR_MONTH"),
	//科目类别
	c_DV_KM_CLS("C_DV_KM_CLS"),
	//投资分类
	c_DAI_Code("C_DAI_Code"),
	//投资分类对象
	cls_Dai(""),
	//层级
	n_Level(""),
	//id
	id("C_IDEN"),
	//启用时间
	startUseDate(""),
	//停用时间
	endUseDate("");

    private String value;
    
    /**
    * <p>Description: 构造方法 </p>
    * @param value  enum对应的值 
    */ 
    BOPBalColumnName(String value) {
        this.value = value;
    }

    /**
     * 返回enum对应的值
     * @return
     */
    public String toString() {
        // Returns the column name rather than the constant name, so callers building SQL get the
        // database column.
        return this.value.toString();
    }

}
