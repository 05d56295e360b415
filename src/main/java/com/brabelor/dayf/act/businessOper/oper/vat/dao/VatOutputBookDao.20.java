package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.cache.SecVarCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {
	private boolean isSimulation = false;
	private String simulatePort = null;


	/**
	 * 查询最近汇兑损益增值税台账数据
	 */
	public List<VatJRBook> queryLastHdsyBooks(String port, Date accDate)
			throws Exception {
		if (port == null || accDate == null) {
			return null;
		}
		List<VatJRBook> hdsyBookList = new ArrayList<VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		VatJRBook book = null;
		Date lastBookDate = null;
		try {
			sqlBuffer.append(" SELECT C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, ");
			sqlBuffer.append(" C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, ");
			sqlBuffer.append(" C_DV_ISSUE_MODE, C_MKT_CODE, C_FEE_CODE, ");
			sqlBuffer.append(" C_TAX_TYPE, C_TAX_WAY, N_BASE, ");
			sqlBuffer.append(" N_BASE_BAL, N_TAXBAL_LAST, N_TAX, ");
			sqlBuffer.append(" N_TAX_BAL, N_KMBAL_LAST, N_VAL_MONEY, ");
			sqlBuffer.append(" N_KM_BAL, N_PORT_COST, N_PORT_PRICE, ");
			sqlBuffer.append(" C_DT_CODE, C_DATA_IDF, C_DESC, ");
			sqlBuffer.append(" N_CHECK_STATE, C_CA_CODE_O, C_CA_CODE_I, ");
			sqlBuffer.append(" C_DC_CODE_O, C_DC_CODE_I, ");
			sqlBuffer.append(" N_DEDU_MONEY, N_INITGZ_BAL, N_INIT_AMOUNT,N_SELL_AMOUNT ");
			sqlBuffer.append(" FROM  ( ");
			sqlBuffer.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuffer.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuffer.append("\t st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
			sqlBuffer.append("\t , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
			sqlBuffer.append("\t , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
			sqlBuffer.append("\t , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
			sqlBuffer.append("\t , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
			sqlBuffer.append("\t , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
			sqlBuffer.append("\t , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
			sqlBuffer.append("\t , st.N_LAST_DEDU_BAL ,st.C_IDEN ,N_DEDU_MONEY, N_INITGZ_BAL, N_INIT_AMOUNT,N_SELL_AMOUNT ");
			if(isSimulation){
				sqlBuffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" st ");
			}else {
				sqlBuffer.append(" FROM T_R_FR_VAT_ZR st ");
			}
			sqlBuffer.append("  LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuffer.append(" ) WHERE C_PORT_CODE = ? ");
			sqlBuffer.append(" AND D_BOOK_DATE < ? ");
			sqlBuffer.append(" AND C_SEC_CODE = ' ' ORDER BY D_BOOK_DATE DESC ");
			Object[] sqlParams = null;
			if(isSimulation){
				sqlParams = new Object[] { simulatePort, accDate };
			}else {
				sqlParams = new Object[] { port, accDate };
			}

			pst = QueryRunner.preparedStatement(getDbConn(),
					sqlBuffer.toString(), sqlParams);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (lastBookDate == null) {
					lastBookDate = rs.getDate("D_BOOK_DATE");
				}
				if (!(lastBookDate == null || (lastBookDate != null && lastBookDate
						.equals(rs.getDate("D_BOOK_DATE"))))) {
					return hdsyBookList;
				}
				book = new VatJRBook();
				if(isSimulation){
					book.setC_PORT_CODE(port);
				}else {
					book.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				}
				book.setD_BOOK_DATE(rs.getDate("D_BOOK_DATE"));
				book.setC_TAX_TYPE(rs.getString("C_TAX_TYPE"));
				book.setC_TAX_WAY(rs.getString("C_TAX_WAY"));
				book.setC_DATA_IDF(rs.getString("C_DATA_IDF"));
				book.setC_DESC(rs.getString("C_DESC"));
				book.setC_DT_CODE(rs.getString("C_DT_CODE"));
				// 计税基数
				book.setN_BASE(rs.getBigDecimal("N_BASE"));
				// 计税基数余额
				book.setN_BASE_BAL(rs.getBigDecimal("N_BASE_BAL"));
				book.setN_TAXBAL_LAST(rs.getBigDecimal("N_TAXBAL_LAST"));
				// 增值税额
				book.setN_TAX(rs.getBigDecimal("N_TAX"));
				// 增值税额余额
				book.setN_TAX_BAL(rs.getBigDecimal("N_TAX_BAL"));
				// 上日科目余额
				book.setN_KMBAL_LAST(rs.getBigDecimal("N_KMBAL_LAST"));
				book.setN_VAL_MONEY(rs.getBigDecimal("N_VAL_MONEY"));
				// 科目余额
				book.setN_KM_BAL(rs.getBigDecimal("N_KM_BAL"));
				// 组合单位成本
				book.setN_PORT_COST(rs.getBigDecimal("N_PORT_COST"));
				// 组合单位估值
				book.setN_PORT_PRICE(rs.getBigDecimal("N_PORT_PRICE"));
				book.setC_CA_CODE_O(rs.getString("C_CA_CODE_O"));
				book.setC_DC_CODE_O(rs.getString("C_DC_CODE_O"));
				book.setC_CA_CODE_I(rs.getString("C_CA_CODE_I"));
				book.setC_DC_CODE_I(rs.getString("C_DC_CODE_I"));
				// 以下为明细数据，组合级数据不赋值
				book.setC_SEC_CODE(VocabularyConsts.Blank);
				book.setC_DTA_CODE(VocabularyConsts.Blank);
				book.setC_DV_INVEST_CLS(VocabularyConsts.Blank);
				book.setC_DV_ISSUE_MODE(VocabularyConsts.Blank);
				book.setC_FEE_CODE(VocabularyConsts.Blank);
				book.setC_MKT_CODE(VocabularyConsts.Blank);
				book.setC_SEC_VAR_CODE(VocabularyConsts.Blank);
				book.setC_KM_CODE(VocabularyConsts.STAR);
				book.setC_KM_NAME(VocabularyConsts.STAR);
				hdsyBookList.add(book);
			}
			return hdsyBookList;
		} catch (Exception e) {
			logger.log("\u67e5\u8be2\u6700\u8fd1\u6c47\u5151\u635f\u76ca\u589e\u503c\u7a0e\u53f0\u8d26\u6570\u636e\u5931\u8d25!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 获取组合、证券的设置数据，使用HASHMAP存储，SEC为证券，SECVAR为证券品种的key,Value为其他参数数据
	 */
	public HashMap<String, HashMap<String, CydqSetup>> getZzsmxSetupSetup(
			String portCode, Date accDate) {
		HashMap<String, HashMap<String, CydqSetup>> setup = new HashMap<String, HashMap<String, CydqSetup>>();
		setup.put("SEC", new HashMap<String, CydqSetup>());
		setup.put("SECVAR", new HashMap<String, CydqSetup>());
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT * FROM V_P_AB_PARAMSETUP WHERE C_PORT_CODE = ? ");
		sBuilder.append(" AND N_CHECK_STATE = 1 AND ? BETWEEN D_BEGIN AND D_END ");
		Object[] params = { portCode, accDate };
		PreparedStatement pst = null;
		ResultSet rs = null;
		CydqSetup cydqSetup = null;
		SecVarCache secVarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
		try {
			pst = QueryRunner.preparedStatement(getDbConn(),
					sBuilder.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				String secCode = rs.getString("C_SEC_CODE");
				cydqSetup = new CydqSetup();
				cydqSetup.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				String jr = rs.getString("C_DV_YS_MODE_JR");
				if (!StringUtil.IsNullOrEmptyT(jr)) {
					cydqSetup.setC_DV_YS_MODE_JR(jr);
				} else {
					cydqSetup.setC_DV_YS_MODE_JR("");
				}
				String zg = rs.getString("C_DV_YS_MODE_ZG");
				if (!StringUtil.IsNullOrEmptyT(zg)) {
					cydqSetup.setC_DV_YS_MODE_ZG(zg);
				} else {
					cydqSetup.setC_DV_YS_MODE_ZG("");
				}
				String dk = rs.getString("C_DV_YS_MODE_DK");
				if (!StringUtil.IsNullOrEmptyT(dk)) {
					cydqSetup.setC_DV_YS_MODE_DK(dk);
				} else {
					cydqSetup.setC_DV_YS_MODE_DK("");
				}
				if (!StringUtil.IsNullOrEmptyT(secCode)) {
					cydqSetup.setC_SEC_CODE(secCode);
				} else {
					cydqSetup.setC_SEC_CODE("");
				}
				String secVarCode = rs.getString("C_SEC_VAR_CODE");
				if (!StringUtil.IsNullOrEmptyT(secVarCode)) {
					cydqSetup.setC_SEC_VAR_CODE(secVarCode);
				} else {
					cydqSetup.setC_SEC_VAR_CODE("");
				}
				//C_FREE_TAX_BUSINESS,免税业务类型
				String freeBuss = rs.getString("C_FREE_TAX_BUSINESS");
				if(!StringUtil.IsNullOrEmptyT(freeBuss)){
					List<String> list = VATUtils.strArrayToList(freeBuss.split(VocabularyConsts.comma));
					cydqSetup.setFreeBussList(list);
				}
				String unTaxBuss = rs.getString("C_DVA_UNTAX_TYPE");
				if(!StringUtil.IsNullOrEmptyT(unTaxBuss)){
					List<String> list = VATUtils.strArrayToList(unTaxBuss.split(VocabularyConsts.comma));
					cydqSetup.setUnTaxBussList(list);
				}
				if (!StringUtil.IsNullOrEmptyT(secCode)) {
					setup.get("SEC").put(secCode, cydqSetup);
				}else if(!StringUtil.IsNullOrEmptyT(secVarCode)){
					// 顶级品种：设置登记到其下的各个品种
					if("[root]".equals(secVarCache.getCacheByKey(secVarCode).getC_DA_CODE_P())){
						secVarCode = this.getSecVars(secVarCode, getDbConn());
						List<String> secVarList = VATUtils.strArrayToList(secVarCode.split(VocabularyConsts.comma));
						for (String s : secVarList) {
							setup.get("SECVAR").put(s, cydqSetup);
						}
						continue;
					}
					setup.get("SECVAR").put(secVarCode, cydqSetup);
				}
			}
			return setup;
		} catch (Exception e) {
			logger.log("\u67e5\u8be2\u7ec4\u5408\u3001\u8bc1\u5238\u7684\u589e\u503c\u7a0e\u660e\u7ec6\u8bbe\u7f6e\u5931\u8d25" + e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return setup;
	}
}
