/*
 * Has a single constant whose toString() returns the table name T_R_FR_VAT_CHECK instead of the
 * constant name vatCheckInfo.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.dao;

/**<p>文件名称: VatCheckInfoTableName.java </p>
* <p>内容摘要: 增值税核查>组合核查的表名</p>
*/
public enum VatCheckInfoTableName {
	vatCheckInfo("T_R_FR_VAT_CHECK");
	
	private String value;
	
	private VatCheckInfoTableName(String value){
		this.value = value;
	}

    @Override
    public String toString() {
        return value.toString();
    }
}
