/*
 * One row from T_P_AO_VAT_ASSETORDER as filled by VATProvisionDao.queryAssetOrderInfo. assetIden
 * holds C_ASSET_IDEN, the value that query filters on, alongside a code and name pair, and the row
 * id comes from BasePojo.
 */
package com.brabelor.para.ao.vatProvision.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 增值税计提设置-资产顺序
 */
public class VATProvisionAssetOrder extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String assetIden = "";
	private String taxSecVarCode = "";
	private String taxSecVarName = "";

	public String getAssetIden() {
		return assetIden;
	}

	public void setAssetIden(String assetIden) {
		this.assetIden = assetIden;
	}

	public String getTaxSecVarCode() {
		return taxSecVarCode;
	}

	public void setTaxSecVarCode(String taxSecVarCode) {
		this.taxSecVarCode = taxSecVarCode;
	}

	public String getTaxSecVarName() {
		return taxSecVarName;
	}

	public void setTaxSecVarName(String taxSecVarName) {
		this.taxSecVarName = taxSecVarName;
	}
}
