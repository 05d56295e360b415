/*
 * Helpers for voucher printing and export. One copies a result-set row's columns into a VchQuery,
 * and the other flattens a VchQuery into a single tab-separated line. They are meant to be used in
 * that order, reading each row and then rendering it, and the second method fixes the column order
 * of the output line.
 */
package com.brabelor.fina.mgr.print.func;

import com.brabelor.fina.vc.vch.pojo.VchQuery;
import com.brabelor.framework.api.util.YssFun;

import java.sql.ResultSet;

/**
 * 凭证工具类
 * 
 *
 */
public class VchPrintTools {
    private static final String tab = "\t";
	/**
	 * 对表格域值精简处理
	 * 
	 * @param rs
	 * @param vch
	 * @throws Exception
	 */
	public static void parseRsToAttrPrint(ResultSet rs,VchQuery vch) throws  Exception {
		// Columns are read by name, so the query must select every listed column; any failure is
		// rethrown as a plain Exception with a fixed message.
		try {
			vch.setN_VCH_NUM(rs.getInt("N_VCH_NUM"));
			vch.setN_FL_NUM(rs.getInt("N_FL_NUM"));
			vch.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
			
			vch.setD_CHK_ACC(rs.getDate("D_CHK_ACC"));//会计日期
			
            vch.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));//数量
            vch.setN_ORIG_MONEY(rs.getBigDecimal("N_ORIG_MONEY"));//原币
			vch.setC_DC_CODE(rs.getString("C_DC_CODE"));//币种
			vch.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));//本位币
			
			// The C_DATA_IDF column fills the DVA item code field, which the export writes as its
			// ninth column.
			vch.setC_DVA_ITEM_CODE(rs.getString("C_DATA_IDF"));//核算指标（数据特征）
			vch.setC_KM_NAME(rs.getString("C_KM_NAME"));//科目名称
			vch.setC_DESC(rs.getString("C_DESC"));//摘要描述
			
			vch.setN_WAY(rs.getInt("N_WAY"));//借贷方向
			vch.setN_ATTACH(rs.getInt("N_ATTACH"));//附件张数
			vch.setC_RATE_Expr(rs.getString("C_RATE_EXPR"));//汇率表达式
			
			
			vch.setModifier(rs.getString("C_UPDATE_BY"));//更改人
			vch.setOperator(rs.getString("C_CHECK_BY"));//审核人
			vch.setC_CREATE_BY(rs.getString("C_CREATE_BY"));//创建人
			vch.setC_KM_CODE(rs.getString("C_KM_CODE"));
			
		} catch (Exception e) {
			throw new Exception("读取核算数据发生错误");
		}
	}
	
	/**
	 * 组装要引出的字符串
	 * @param vch 凭证实体类
	 * @return
	 */
	public static String buildAttrToStrPrint(VchQuery vch){
		
		StringBuffer buf = null;
		
		// Direction 1 prints as 借 (debit), -1 as 贷 (credit), and any other value, such as 0, as 平.
		String c_Way = vch.getN_WAY()==1?"借":(vch.getN_WAY() == -1?"贷":"平");
		
		String str = null;//组装后的字符串
		buf = new StringBuffer();
		// Every field, including the last, is followed by a tab, so a line has twenty fields and
		// ends with a trailing tab.
		buf.append(vch.getN_VCH_NUM()).append(tab);//凭证号
		buf.append(vch.getN_FL_NUM()).append(tab);//分录号
        buf.append(vch.getC_PORT_CODE()).append(tab);//组合群代码
        buf.append(YssFun.formatDate(vch.getD_CHK_ACC())).append(tab);//记账日期
        
        // String.valueOf on a null BigDecimal writes the text "null", and appending a null string
        // elsewhere does the same.
        buf.append(String.valueOf(vch.getN_AMOUNT())).append(tab);//数量
        buf.append(String.valueOf(vch.getN_ORIG_MONEY())).append(tab);//原币
        
        buf.append(vch.getC_DC_CODE()).append(tab);
        buf.append(String.valueOf(vch.getN_PORT_MONEY())).append(tab);
        buf.append(vch.getC_DVA_ITEM_CODE()).append(tab);
        buf.append(vch.getC_KM_NAME()).append(tab);
        buf.append(vch.getC_DESC()).append(tab);//摘要
        // The creator is written twice, here and again near the end, and the direction appears
        // both as text and as its number in the next two fields.
        buf.append(vch.getC_CREATE_BY()).append(tab);
        buf.append(c_Way).append(tab);//借贷方向
        buf.append(vch.getN_WAY()).append(tab);
        buf.append(vch.getN_ATTACH()).append(tab);
        buf.append(vch.getC_RATE_Expr()).append(tab);//汇率表达式
        
        buf.append(vch.getModifier()).append(tab);//修改人
        buf.append(vch.getOperator()).append(tab);//审核人
        buf.append(vch.getC_CREATE_BY()).append(tab);//创建人
        buf.append(vch.getC_KM_CODE()).append(tab);//科目代码
        
        str = buf.toString();
		
		return str;
		
	}

}
