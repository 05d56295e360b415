/*
 * Moves balance data into and out of BOPBal from four sources: a balance query row, a stock query
 * row with its own column names, an account record (MxKm), and tab-separated text. parseRsToAttr
 * and CvtBean look up the currency name through IDCDataService, except for the code "***".
 * buildAttrToStr writes a 26-field layout that BalanceOperProcesser reads by position.
 * parseStrToAttr reads a different 11-field layout, so the two are not inverses.
 */
package com.brabelor.fina.report.bopbal.func;

import com.brabelor.fina.report.bopbal.pojo.BOPBal;
import com.brabelor.fina.sc.km.pojo.MxKm;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.ReflectionUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.pojo.BEN_DAI;

import dataservice.comm.pojo.DcCury;
import dataservice.service.IDCDataService;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.ResultSet;

public class BOPBalTools {
	/**
	 * Any failure, including a missing column or a null currency code, comes out as a YssException
	 * carrying only a fixed message.
	 */
	public static void parseRsToAttr(ResultSet rs, BOPBal bal) throws YssException {
		try {
			bal.setC_KM_Code(rs.getString("C_KM_Code"));
			bal.setC_KM_Name(rs.getString("C_KM_Name"));
			bal.setC_DC_Code(rs.getString("C_DC_Code"));
			// "***" takes a fixed combined-base-currency name, and every other code is looked up;
			// calling equals on a null code throws.
			if(bal.getC_DC_Code().equals("***")) {
				bal.setC_DC_Name("综合本位币");
			}else {
				//通过币种接口获取币种名称
		        IDCDataService  dcDataService=(IDCDataService)YssServiceFactory.getInstance().createService(IDCDataService.class);
		        DcCury dccury = (DcCury)dcDataService.getDataByCode(bal.getC_DC_Code());
		        // When the lookup finds nothing, the currency name is left unset.
		        if(dccury != null) {
		        	bal.setC_DC_Name(dccury.getC_DC_NAME());
		        }
			}
			bal.setC_KM_Code_P(rs.getString("C_KM_Code_P"));
			bal.setC_KM_Code_T(rs.getString("C_KM_Code_T"));
			bal.setC_KM_Code_P_T(rs.getString("C_KM_Code_P_T"));
			bal.setN_Way(rs.getInt("N_Way"));
			// 1 maps to debit (借), -1 to credit (贷), and any other value to flat (平).
			bal.setC_Way(bal.getN_Way() == 1 ? "借" : (bal.getN_Way() == -1 ? "贷" : "平"));
			bal.setN_Detail(rs.getInt("N_Detail"));
			bal.setN_Level(1);	//默认级别为1
		
			bal.setN_A_Bal_Y(rs.getBigDecimal("N_A_Bal_Y"));
			bal.setN_A_Bal(rs.getBigDecimal("N_A_Bal"));
			bal.setN_A_Diff(rs.getBigDecimal("N_A_Diff"));
			bal.setN_M_Bal_Y(rs.getBigDecimal("N_M_Bal_Y"));
			bal.setN_M_Bal(rs.getBigDecimal("N_M_Bal"));
			bal.setN_M_Diff(rs.getBigDecimal("N_M_Diff"));
			bal.setN_PM_Bal_Y(rs.getBigDecimal("N_PM_Bal_Y"));
			bal.setN_PM_Bal(rs.getBigDecimal("N_PM_Bal"));
			bal.setN_PM_Diff(rs.getBigDecimal("N_PM_Diff"));
			bal.setN_PM_Deb(rs.getBigDecimal("N_PM_Deb"));
			bal.setN_PM_Cre(rs.getBigDecimal("N_PM_Cre"));
			
			bal.setC_Set_Code(rs.getString("C_Set_Code"));
			// An empty BEN_DAI is set so later serialization has an object to write.
			bal.setCls_Dai(new BEN_DAI());
		}catch (Exception e) {
			throw new YssException("解析字段出错");
		}
	}
	
	/**
	 * Fills the same bal instance it is given and returns it; the investment-class fields go into
	 * a fresh BEN_DAI that is attached at the end.
	 */
	public static BasePojo ResultToPojo(ResultSet rs, BOPBal bal) throws Exception {
		BEN_DAI benDai = new BEN_DAI();
		try {
			// The id is taken from the column TD_D_AI_STOCK.
			bal.setId(rs.getString("TD_D_AI_STOCK"));
			bal.setC_YEAR_MONTH(rs.getString("C_YEAR_MONTH"));
			benDai.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
			benDai.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
			benDai.setC_DV_VAR_DUR(rs.getString("C_DV_VAR_DUR"));
			benDai.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
			bal.setC_Set_Code(rs.getString("C_PORT_CODE"));
			benDai.setC_PORT_CLS_CODE(rs.getString("C_PORT_CLS_CODE"));
			bal.setC_DAI_Code(rs.getString("C_DAI_CODE"));
			benDai.setC_CA_CODE(rs.getString("C_CA_CODE"));
			benDai.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
			benDai.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
			benDai.setC_NET_CODE(rs.getString("C_NET_CODE"));
			benDai.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
			benDai.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
			benDai.setC_DV_ACC_TYPE(rs.getString("C_DV_ACC_TYPE"));
			benDai.setC_DV_FEE_TYPE(rs.getString("C_DV_FEE_TYPE"));
			benDai.setC_DS_CODE(rs.getString("C_DS_CODE"));
			bal.setC_DC_Code(rs.getString("C_DC_CODE"));
			bal.setC_KM_Code(rs.getString("C_KM_CODE"));
			bal.setN_A_Bal(rs.getBigDecimal("N_AMOUNT"));
			bal.setN_M_Bal(rs.getBigDecimal("N_ORIG_MONEY"));
			bal.setN_PM_Bal(rs.getBigDecimal("N_PORT_MONEY"));
			bal.setC_KM_Name(rs.getString("C_KM_NAME"));
			bal.setC_DV_KM_CLS(rs.getString("C_DV_KM_CLS"));
			benDai.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
			bal.setC_KM_Code_T(rs.getString("C_KM_CODE_T"));
			
			
			bal.setCls_Dai(benDai);

		} catch (Exception ex){
			throw new YssException("解析字段出错");
		}

		return bal;
	}
	
	/**
	 * Amounts are formatted with grouping and two decimals, so 1234.5 becomes "1,234.50". The
	 * three quantity fields get a ";R" suffix, which readers strip with split(";")[0]. Every
	 * field, the last included, is followed by a tab, and Cls_Dai is written last as JSON.
	 */
	public static String buildAttrToStr(BOPBal bal) {
		StringBuffer buf = new StringBuffer();
        buf.append(bal.getC_KM_Code()).append("\t");
        buf.append(bal.getC_KM_Name()).append("\t");
        buf.append(bal.getC_DC_Code()).append("\t");
        buf.append(bal.getC_DC_Name()).append("\t");
        buf.append(bal.getN_Way()).append("\t");
        buf.append(bal.getC_Way()).append("\t");
        buf.append(YssFun.formatNumber(bal.getN_M_Bal_Y(), "#,##0.00")).append("\t");
        buf.append(YssFun.formatNumber(bal.getN_M_Bal(), "#,##0.00")).append("\t");
        buf.append(YssFun.formatNumber(bal.getN_M_Diff(), "#,##0.00")).append("\t");
        buf.append(YssFun.formatNumber(bal.getN_PM_Bal_Y(), "#,##0.00")).append("\t");
        buf.append(YssFun.formatNumber(bal.getN_PM_Bal(), "#,##0.00")).append("\t");
        buf.append(YssFun.formatNumber(bal.getN_PM_Diff(), "#,##0.00")).append("\t");
        buf.append(YssFun.formatNumber(bal.getN_A_Bal_Y(), "#,##0.00") + ";R").append("\t");
        buf.append(YssFun.formatNumber(bal.getN_A_Bal(), "#,##0.00")+ ";R").append("\t");
        buf.append(YssFun.formatNumber(bal.getN_A_Diff(), "#,##0.00")+ ";R").append("\t");
        buf.append(YssFun.formatNumber(bal.getN_PM_Deb(), "#,##0.00")).append("\t");
        buf.append(YssFun.formatNumber(bal.getN_PM_Cre(), "#,##0.00")).append("\t");
        buf.append(bal.getN_Detail()).append("\t");
        buf.append(bal.getC_KM_Code_T()).append("\t");
        buf.append(bal.getC_KM_Code_P_T()).append("\t");
        buf.append(bal.getN_Level()).append("\t");
        buf.append(bal.getN_Am()).append("\t");
        buf.append(bal.getC_KM_Code_P()).append("\t");
        buf.append(bal.getC_DAI_Code()).append("\t");
        buf.append(bal.getC_Set_Code()).append("\t");
        buf.append(JsonUtil.toString(bal.getCls_Dai())).append("\t");
		return buf.toString();		
	}
	
	/**
	 * All failures are caught and ignored, so a failed conversion leaves bal with the fields set
	 * before the error.
	 */
	public static void CvtBean(MxKm km, BOPBal bal) throws YssException {
		try {
			bal.setC_KM_Code(km.getC_KM_CODE());
			bal.setC_KM_Name(km.getC_KM_NAME());
			bal.setC_KM_Code_P(km.getC_KM_CODE_P());
			bal.setC_DC_Code(km.getC_DC_CODE());
			if(bal.getC_DC_Code().equals("***")) {
				bal.setC_DC_Name("综合本位币");
			}else {
				//通过币种接口获取币种名称
		        IDCDataService  dcDataService=(IDCDataService)YssServiceFactory.getInstance().createService(IDCDataService.class);
		        DcCury dccury = (DcCury)dcDataService.getDataByCode(bal.getC_DC_Code());
		        if(dccury != null) {
		        	bal.setC_DC_Name(dccury.getC_DC_NAME());
		        }
			}
			
			// JD_J maps to 1 and JD_D to -1, with anything else 0; a null direction throws and
			// ends the conversion at this point.
			bal.setN_Way((km.getC_DV_JD_WAY().equals("JD_J") ? 1 : (km.getC_DV_JD_WAY().equals("JD_D") ? -1 : 0)));	//0为平
			bal.setC_Way(bal.getN_Way() == 1 ? "借" : (bal.getN_Way() == -1 ? "贷" : "平"));
		
			bal.setC_KM_Code_T(km.getC_KM_Code_T());
			bal.setC_KM_Code_P_T(km.getC_KM_Code_P_T());
			
			bal.setN_Detail(km.getN_DETAIL());
			bal.setN_Am(YssFun.toInt(km.getC_DV_BOOL_TYPE_AM()));
			bal.setC_DAI_Code(km.getC_DAI_CODE());
			
			bal.setCls_Dai(new BEN_DAI());
			//投资分类字段和科目中有很多同名的，其中可以被获取到的单独在这里赋值：
			for(Field f : ReflectionUtil.getFieldName(BEN_DAI.class)) {
				if(f.getName().equals("serialVersionUID") || f.getName().equals("c_DVA_ITEM_CODE")) {
					continue;
				}else {
					//判断映射到的字段是否有值，有才set到投资分类对象中
					Object obj = ReflectionUtil.getFieldValue(km, f.getName());
					if(obj != null) {
						ReflectionUtil.setFieldValue(bal.getCls_Dai(), f, obj);
					}
				}
			}
		}catch (Exception e) {
			// 转换出错时忽略，保留已赋值的字段
		}
	}
	
	/**
	 * A null or empty string leaves bal untouched. Otherwise the input needs at least 11
	 * tab-separated fields: set code, DAI code, currency, account code, name, code_T, parent
	 * code_T, three amounts, and the BEN_DAI JSON.
	 */
	public static void parseStrToAttr(String reqStr, BOPBal bal) throws YssException {
		if(reqStr == null || reqStr.length() == 0) {
			return;
		}
		
		String[] arrReq = reqStr.split("\t");
		bal.setC_Set_Code(arrReq[0]);
		bal.setC_DAI_Code(arrReq[1]);
		bal.setC_DC_Code(arrReq[2]);
		bal.setC_KM_Code(arrReq[3]);
		bal.setC_KM_Name(arrReq[4]);
		bal.setC_KM_Code_T(arrReq[5]);
		bal.setC_KM_Code_P_T(arrReq[6]);
		// An amount that is not numeric is skipped, and the field keeps its previous value.
		if(YssFun.isNumeric(arrReq[7])) {
			bal.setN_A_Bal(new BigDecimal(arrReq[7]));
		}
		if(YssFun.isNumeric(arrReq[8])) {
			bal.setN_M_Bal(new BigDecimal(arrReq[8]));
		}
		if(YssFun.isNumeric(arrReq[9])) {
			bal.setN_PM_Bal(new BigDecimal(arrReq[9]));
		}
		
		bal.setCls_Dai(new BEN_DAI());
		bal.setCls_Dai((BEN_DAI) JsonUtil.toBean(arrReq[10], BEN_DAI.class));
	}
}
