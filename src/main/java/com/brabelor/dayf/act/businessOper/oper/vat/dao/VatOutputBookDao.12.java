package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class VatOutputBookDao extends BaseAct {

    // Whether this is a simulation calculation
    private boolean isSimulation = false;
    // Portfolio code queried during simulation calculations
    private String simulatePort = null;

    /**
     * Obtain the data of the most recent day's interest book
     * @param port Portfolio
     * @param lastBookDate Last entry date
     * @param serVarMap Security variety
     * @param params Parameters
     * @return result, grouped by tax type
     * @throws Exception on query error
     */
    public HashMap<String, LinkedHashMap<String, VatDKBook>> queryLastDayDKBook(String port, Date lastBookDate, HashMap<String, String> serVarMap, HashMap<String, String> params) throws Exception {
        // return value
        HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap = new HashMap<>();
        // Estimated Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> estimateMap = new LinkedHashMap<>();
        // Confirm Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> confirmMap = new LinkedHashMap<>();
        // Settlement Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> settMap = new LinkedHashMap<>();
        // Settlement of Sales Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> settSellMap = new LinkedHashMap<>();
        // Settlement of Dividend Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> settDividendMap = new LinkedHashMap<>();
        // Sales Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> sellMap = new LinkedHashMap<>();
        // Dividend Interest - LinkedHashMap
        LinkedHashMap<String, VatDKBook> dividendMap = new LinkedHashMap<>();
        // Prepared statement
        PreparedStatement pst = null;
        // Result Set
        ResultSet rs = null;
        // SQL
        StringBuilder sBuilder = new StringBuilder();
        // Map key
        StringBuffer keyBuffer = new StringBuffer();
        // Bean handler
        BeanProcessor beanProcessor = new BeanProcessor();
        try {
            // #region SQL
            sBuilder.append(" SELECT A.C_IDEN, ");
            sBuilder.append(" A.C_PORT_CODE, ");
            sBuilder.append(" A.D_BOOK_DATE,  ");
            sBuilder.append(" A.C_SEC_CODE,  ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                // No special handling of financial-institution issuers
                sBuilder.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                // Financial-institution issuers are treated as ZQ_JRJG
                sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                // Financial-institution issuers outside the ZQ_JRZ varieties are treated as ZQ_JRZ
                sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
            sBuilder.append("\t\t\t\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sBuilder.append(" A.C_DV_INVEST_CLS,  ");
            sBuilder.append(" A.C_DTA_CODE,  ");
            sBuilder.append(" A.C_DV_ISSUE_MODE,  ");
            sBuilder.append(" A.C_MKT_CODE,  ");
            sBuilder.append(" A.C_FEE_CODE,  ");
            sBuilder.append(" A.C_TAX_TYPE,  ");
            sBuilder.append(" A.C_TAX_WAY, ");
            sBuilder.append(" A.N_INTEREST_LAST, ");
            sBuilder.append(" A.N_INTEREST,  ");
            sBuilder.append(" A.N_INTEREST_BAL,  ");
            sBuilder.append(" A.N_TAX,  ");
            sBuilder.append(" A.N_TAX_BAL,  ");
            sBuilder.append(" A.N_TAX_LAST,  ");
            sBuilder.append(" A.N_KMBAL_LAST, ");
            sBuilder.append(" A.N_VAL_MONEY, ");
            sBuilder.append(" A.N_KM_BAL, ");
            sBuilder.append(" A.N_CONFIRM_BAL,  ");
            sBuilder.append(" A.C_RESTORE_TAX,  ");
            sBuilder.append(" A.N_INTEREST_RESTORE,A.C_TAX_BASIC,  ");
            sBuilder.append(" A.C_KM_CODE, A.C_KM_NAME ");
            if (isSimulation) {
                // Simulation interest data table
                sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_DK_S).append(" A ");
            } else {
                // Interest Statement Data Table
                sBuilder.append(" FROM T_R_FR_VAT_DK A  ");
            }
            sBuilder.append(" LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%'  and*/ A.c_sec_code = sec.c_sec_code");
            sBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
            // Filter
            sBuilder.append(" WHERE A.C_PORT_CODE = ?   ");
            sBuilder.append(" AND A.D_BOOK_DATE = ? AND A.N_CHECK_STATE = 1 ");
            sBuilder.append(" AND A.C_SEC_CODE <> '*' AND (A.N_INTEREST_BAL <> 0 OR A.C_TAX_TYPE LIKE '%JZ' OR A.N_KM_BAL <> 0) ");
            sBuilder.append(" ORDER BY A.C_SEC_CODE ASC ,  ");
            sBuilder.append(" A.C_TAX_TYPE ASC  ");
            // #endregion
            // Prepare the statement
            pst = getDbConn().prepareStatement(sBuilder.toString());
            // Assign values
            if (isSimulation) {
                // When performing simulation comparison, the original portfolio code is passed in
                pst.setString(1, simulatePort);
            } else {
                // Portfolio
                pst.setString(1, port);
            }
            // Final Entry Date
            pst.setDate(2, YssFun.toSqlDate(lastBookDate));
            // Initialize the result set
            rs = pst.executeQuery();
            // Traverse
            while (rs.next()) {
                // Map the row to an entity
                VatDKBook vatDKBook = (VatDKBook) beanProcessor.toBean(rs, VatDKBook.class);
                // When querying simulation data for comparison, it is necessary to handle the portfolio
                if (isSimulation) {
                    vatDKBook.setC_PORT_CODE(port);
                }
                // Clear the key buffer
                StringUtil.clearStringBuffer(keyBuffer);
                // Base key
                keyBuffer.append(VATUtils.getSuperKeyForDao(vatDKBook, VocabularyConsts.SEC_DETA, serVarMap));
                // Tax Type+Tax Method
                keyBuffer.append("/").append(vatDKBook.getC_TAX_TYPE()).append("/").append(vatDKBook.getC_TAX_WAY());
                // Distinguishing Data Type Classification Processing
                if (VocabularyConsts.XXS_QD.equals(rs.getString("C_TAX_TYPE"))) {
                    // Confirm Interest
                    confirmMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_ZG.equals(rs.getString("C_TAX_TYPE"))) {
                    // Estimate Interest
                    estimateMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_JZ.equals(rs.getString("C_TAX_TYPE"))) {
                    // Settlement Interest
                    settMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_QDMC_JZ.equals(rs.getString("C_TAX_TYPE"))) {
                    // Settlement of Sales Interest
                    settSellMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_QDPX_JZ.equals(rs.getString("C_TAX_TYPE"))) {
                    // Settlement of Dividend Interest
                    settDividendMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_QDMC.equals(rs.getString("C_TAX_TYPE"))) {
                    // Sales Interest
                    sellMap.put(keyBuffer.toString(), vatDKBook);
                } else if (VocabularyConsts.XXS_QDPX.equals(rs.getString("C_TAX_TYPE"))) {
                    // Dividend Interest
                    dividendMap.put(keyBuffer.toString(), vatDKBook);
                }
            }
            // Confirmed interest
            lastMap.put(VocabularyConsts.XXS_QD, confirmMap);
            //Estimate interest
            lastMap.put(VocabularyConsts.XXS_ZG, estimateMap);
            // Settlement Interest
            lastMap.put(VocabularyConsts.XXS_JZ, settMap);
            // Sales Interest
            lastMap.put(VocabularyConsts.XXS_QDMC, sellMap);
            // Dividend Interest
            lastMap.put(VocabularyConsts.XXS_QDPX, dividendMap);
            // Settlement of Sales Interest
            lastMap.put(VocabularyConsts.XXS_QDMC_JZ, settSellMap);
            // Settlement of dividend interest
            lastMap.put(VocabularyConsts.XXS_QDPX_JZ, settDividendMap);
        } catch (SQLException e) {
            logger.log("\r\n获取最近一日利息台账数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("获取最近一日利息台账数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(keyBuffer);
        }
        return lastMap;
    }

}
