package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {

	/**
	 * 查询当日的买入和计提的凭证数据
	 * @param port : --组合代码
	 * @param accDate : --当前日期
	 * @param accDate1 : --上次记账日期
	 * @param actItem : --科目
	 * @param valsList : --证券品种集合
	 * @param serVarMap : --证券品种与投资类型关系map
	 * @param marketCode : --市场代码:null或具体的代码,null则过滤掉增值税账簿中已有的证券品种、市场、科目对应的数据
	 * @param occurrTd : --凭证类型
	 * @return 以明细键为键的凭证数据
	 * @throws Exception
	 */
	public HashMap<String,Val> dealZrtVchData(String port, Date accDate,
			Date accDate1, String actItem, List<String> valsList,
			HashMap<String, String> serVarMap, String marketCode, String occurrTd) throws Exception {
		HashMap<String,Val> zrtvchMap = new HashMap<String,Val>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuilder sqlBuf = new StringBuilder();
		try{
			if(marketCode == null){
            	TempTableUtil.clearTempFeeId(getDbConn());
                TempTableUtil.insertTempFeeId(getDbConn(), valsList);
			}
			int way = 1;
			if(AccountItems.LXSR_ZRZ.name().equals(actItem) || AccountItems.LXSR_ZRQ.name().equals(actItem)){
				way = -1;
			}
			String daiCode = actItem;
			if("ZRTJY".equals(occurrTd)){ //ZRTJY时取对应的应收利息科目
				way = -1;
				if(AccountItems.LXSR_ZRZ.name().equals(actItem)){
					daiCode = AccountItems.YSLX_ZRZ.name();
				}
				if(AccountItems.LXSR_ZRQ.name().equals(actItem)){
					daiCode = AccountItems.YSLX_ZRQ.name();
				}
			}
			sqlBuf.append(" SELECT C_PORT_CODE, ");
			sqlBuf.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			sqlBuf.append(" C_SEC_CODE, ");
			sqlBuf.append(" C_DV_INVEST_CLS, ");
			sqlBuf.append(" C_DV_ISSUE_MODE, ");
			sqlBuf.append(" C_DTA_CODE, ");
			sqlBuf.append(" C_SEC_VAR_CODE, ");
			sqlBuf.append(" C_MKT_CODE, ");
			sqlBuf.append(" C_DAI_CODE, ");
			sqlBuf.append(" C_TD_NO, ");
			sqlBuf.append(" C_KM_CODE, ");
			sqlBuf.append(" C_KM_NAME ");
			sqlBuf.append(" FROM  ");
			sqlBuf.append(" (SELECT A.C_PORT_CODE, ");
			sqlBuf.append(" A.N_PORT_MONEY,  ");
			sqlBuf.append(" B.C_SEC_CODE,  ");
			sqlBuf.append(" B.C_DV_INVEST_CLS,  ");
			sqlBuf.append(" B.C_DV_ISSUE_MODE,  ");
			sqlBuf.append(" B.C_DTA_CODE,  ");
			sqlBuf.append(" B.C_SEC_VAR_CODE,  ");
			sqlBuf.append(" B.C_MKT_CODE,  ");
			sqlBuf.append(" A.C_DAI_CODE, ");
			sqlBuf.append(" A.C_TD_NO, ");
			sqlBuf.append(" A.C_KM_CODE, ");
			sqlBuf.append(" A.C_KM_NAME ");
			sqlBuf.append(" FROM T_D_AI_ACT_VAL A ");
			sqlBuf.append(" JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND C_TD_TYPE ='ZRT' AND N_CHECK_STATE = 1) B ");
			sqlBuf.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND A.C_RELA_CODE = B.C_IDEN ");
			sqlBuf.append(" WHERE A.C_PORT_CODE = ?  ");
			sqlBuf.append(" AND A.C_DAI_CODE = ?  ");
			sqlBuf.append(" AND A.D_CHK_ACC > ?   ");
			sqlBuf.append(" AND A.D_CHK_ACC <= ?  ");
			sqlBuf.append(" AND A.N_WAY = ? ");
			sqlBuf.append(" AND A.N_CHECK_STATE = 1  ");
			sqlBuf.append(" AND A.C_DVA_ITEM_CODE = ? ");
			sqlBuf.append(" UNION ALL  ");
			sqlBuf.append(" SELECT A.C_PORT_CODE, ");
			sqlBuf.append(" A.N_PORT_MONEY, ");
			sqlBuf.append(" B.C_SEC_CODE, ");
			sqlBuf.append(" B.C_DV_INVEST_CLS,  ");
			sqlBuf.append(" B.C_DV_ISSUE_MODE,  ");
			sqlBuf.append(" B.C_DTA_CODE,  ");
			sqlBuf.append(" B.C_SEC_VAR_CODE,  ");
			sqlBuf.append(" B.C_MKT_CODE,  ");
			sqlBuf.append(" A.C_DAI_CODE, ");
			sqlBuf.append(" A.C_TD_NO, ");
			sqlBuf.append(" A.C_KM_CODE, ");
			sqlBuf.append(" A.C_KM_NAME ");
			sqlBuf.append(" FROM R_D_AI_ACT_VAL A  ");
			sqlBuf.append(" JOIN (SELECT * FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND C_TD_TYPE ='ZRT' AND N_CHECK_STATE = 1) B "); 
			sqlBuf.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND A.C_RELA_CODE = B.C_IDEN "); 
			sqlBuf.append(" WHERE A.C_PORT_CODE = ?  ");
			sqlBuf.append(" AND A.C_DAI_CODE = ?  ");
			sqlBuf.append(" AND A.D_CHK_ACC = ?  ");
			sqlBuf.append(" AND A.N_WAY = ? ");
			sqlBuf.append(" AND A.C_DVA_ITEM_CODE = ? ");
			sqlBuf.append(" ) A  ");
			if(marketCode == null){
				sqlBuf.append(" WHERE C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
				sqlBuf.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
				sqlBuf.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
				sqlBuf.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
			}else{
				sqlBuf.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
				sqlBuf.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
				sqlBuf.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = ?");
				sqlBuf.append(") ");
			}
			sqlBuf.append(" GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			sqlBuf.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
			sqlBuf.append(" C_MKT_CODE, C_DAI_CODE,C_TD_NO, ");
			sqlBuf.append(" C_KM_CODE, C_KM_NAME ");
			pst = getDbConn().prepareStatement(sqlBuf.toString());
			pst.setString(1, port);
			pst.setString(2, port);
			pst.setString(3, daiCode);
			pst.setDate(4, YssFun.toSqlDate(accDate1));
			pst.setDate(5, YssFun.toSqlDate(accDate));
			pst.setInt(6, way);
			pst.setString(7, occurrTd);
			pst.setString(8, port);
			pst.setString(9, port);
			pst.setString(10, daiCode);
			pst.setDate(11, YssFun.toSqlDate(accDate));
			pst.setInt(12, way);
			pst.setString(13, occurrTd);
			if(marketCode != null){
				pst.setString(14, marketCode);
			}
			rs = pst.executeQuery();
			while(rs.next()){
				Val v = new Val();
				v.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				v.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
				v.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				v.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				v.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				v.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				v.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				v.setC_SEC_CODE(rs.getString("C_SEC_CODE")+"_"+rs.getString("C_TD_NO"));
				v.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
				v.setC_DAI_CODE(actItem);
				v.setC_KM_CODE(rs.getString("C_KM_CODE"));
				v.setC_KM_NAME(rs.getString("C_KM_NAME"));
				String key = VATUtils.getSuperKeyForDao(v, VocabularyConsts.SEC_DETA, serVarMap);
				zrtvchMap.put(key, v);
			}
			return zrtvchMap;
		}catch(SQLException e){
            logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("查询当日的买入和计提的凭证数据出错！");
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}

}
