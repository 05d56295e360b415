package com.brabelor.dayf.act.businessOper.oper.vat.manage.dao;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.YssD;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatTaxesManageDao extends GeneralDao{
    
    public HashMap<String, List<VatExemption>> getAllExemptionCode(Connection conn)throws Exception{
        HashMap<String, List<VatExemption>> vatExemptionMap = new HashMap<String, List<VatExemption>>();
        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuffer buffer = new StringBuffer();
        VatExemption vatExemption = null;
        try {
            buffer.append(" SELECT * FROM T_F_RM_VAT_EXEMPTION T WHERE T.N_CHECK_STATE = 1 ");
            pst = conn.prepareStatement(buffer.toString());
            rs = pst.executeQuery();
            while(rs.next()){
                String code = rs.getString("C_EXEMPTION_CODE");
                // Rows with this exemption code are dropped before mapping, so this code never
                // appears as a key in the returned map.
                if(code.equals("01081502")){
                	//该免税编码不放入结果中
                	continue;
                }
                vatExemption = getExemption(rs);
                List<VatExemption> vatExemptions = null;
                // Several rows can share one exemption code. They are collected into one list per
                // code, in the order the query returns them.
                if(vatExemptionMap.keySet().contains(code)){
                    vatExemptions = vatExemptionMap.get(code);
                }else{
                    vatExemptions = new ArrayList<VatExemption>();
                    vatExemptionMap.put(code, vatExemptions);
                }
                vatExemptions.add(vatExemption);
            }
            return vatExemptionMap;
        }catch(Exception ex){
            throw new Exception(ex.getMessage(),ex);
        }finally{
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
        }
    }
    
    private VatExemption getExemption(ResultSet rs)throws SQLException{
        VatExemption vatExemption = new VatExemption();
        vatExemption.setC_EXEMPTION_CODE(rs.getString("C_EXEMPTION_CODE"));
        vatExemption.setC_EXEMPTION_NAME(rs.getString("C_EXEMPTION_NAME"));
        String secVarCode = rs.getString("C_SEC_VAR_CODE");
        // Null or whitespace-only columns are skipped, so the matching fields stay at their
        // default value instead of holding blank strings.
        if(secVarCode != null && secVarCode.trim().length() > 0){
            vatExemption.setC_SEC_VAR_CODE(secVarCode);
        }
        String dvIncomeType = rs.getString("C_DV_INCOME_TYPE");
        if(dvIncomeType != null && dvIncomeType.trim().length() > 0){
            vatExemption.setC_DV_INCOME_TYPE(dvIncomeType);
        }
        String busiType = rs.getString("C_DV_BUSI_TYPE");
        if(busiType != null && busiType.trim().length() >0){
            vatExemption.setC_DV_BUSI_TYPE(busiType);
        }
        String mkt = rs.getString("C_MKT_CODE");
        if(mkt != null && mkt.trim().length() > 0){
            vatExemption.setC_MKT_CODE(mkt);
        }
        String secCodeTag = rs.getString("C_SEC_CODE_TRG");
        if(secCodeTag != null && secCodeTag.trim().length() > 0){
            vatExemption.setC_SEC_CODE_TRG(secCodeTag);
        }
        String secCode = rs.getString("C_SEC_CODE");
        if(secCode != null && secCode.trim().length() > 0){
        	vatExemption.setC_SEC_CODE(secCode);
        }
        String rsDatCode = rs.getString("C_DAT_CODE");
        if(rsDatCode != null && rsDatCode.trim().length() > 0){
        	vatExemption.setC_DAT_CODE(rsDatCode);
        }
        return vatExemption;
    }
    
    /**
     * Returns the union of two sets. The first is securities whose main property is FXZTXZ_JRJG,
     * whose variety starts with ZQ, and whose variety is not already covered by an exemption row
     * for incomeType. The second is every checked ZQ_JRZ security. Market and trigger filters are
     * applied to both halves separately.
     */
    private String getJRZSecCodeSql(VatExemption vatExemption, String incomeType){
        String mkt = vatExemption.getC_MKT_CODE();
        String secCodeTag = vatExemption.getC_SEC_CODE_TRG();
        StringBuffer buffer = new StringBuffer();
        //查询金融债
        buffer.append(" SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE T WHERE T.C_MAIN_PROP = 'FXZTXZ_JRJG' ")
                //增加条件：仅查询ZQ开头的证券品种
                .append(" AND T.C_SEC_VAR_CODE LIKE 'ZQ%' ")
                .append(" AND T.C_SEC_VAR_CODE NOT IN ")
                .append(" (SELECT DISTINCT C_SEC_VAR_CODE FROM T_F_RM_VAT_EXEMPTION")
                .append(" WHERE C_SEC_VAR_CODE LIKE 'ZQ%' ").append(" AND C_DV_INCOME_TYPE = '").append(incomeType).append("')")
                
                .append(" AND T.N_CHECK_STATE = 1 ");
        // Blank or null market and trigger values add no condition, so they widen the result
        // instead of matching empty columns.
        if(mkt != null && mkt.trim().length() > 0){
            buffer.append(" AND T.C_MKT_CODE = '").append(mkt).append("' ");
        }
        if(secCodeTag != null && secCodeTag.trim().length()  > 0){
            buffer.append(" AND T.C_SEC_CODE_TRG = '").append(secCodeTag).append("' ");
        }
        
        buffer.append(" UNION  ").append(" SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE T WHERE T.C_SEC_VAR_CODE = 'ZQ_JRZ' ")
                .append(" AND T.N_CHECK_STATE = 1 ");
        if(mkt != null && mkt.trim().length() > 0){
            buffer.append(" AND T.C_MKT_CODE = '").append(mkt).append("' ");
        }
        if(secCodeTag != null && secCodeTag.trim().length()  > 0){
            buffer.append(" AND T.C_SEC_CODE_TRG = '").append(secCodeTag).append("' ");
        }
        return buffer.toString();
    }
    
    
    /**
     * Builds either a single quoted security code or a subquery that yields C_SEC_CODE values, so
     * the caller can place the result inside an IN (...) clause either way.
     */
    public String getSecSQL(VatExemption vatExemption,Connection conn){
        StringBuffer sec = new StringBuffer();
        // Only the XH prefix takes the direct route. When the variety code is null, or does not
        // start with XH, the method falls through to the subquery.
        if(vatExemption.getC_SEC_VAR_CODE() != null && vatExemption.getC_SEC_VAR_CODE().startsWith("XH")){
            //品种代码以XH开头时，直接使用证券代码
            sec.append("'"+vatExemption.getC_SEC_CODE()+"'");
        }else{
            sec.append(" SELECT C_SEC_CODE FROM ");
            sec.append(" (SELECT A.C_SEC_CODE AS C_SEC_CODE, ");
            sec.append(" \tNVL(B.C_TRANSFER_VAR_CODE,A.C_SEC_VAR_CODE) AS C_SEC_VAR_CODE, ");
            sec.append(" \tA.C_MKT_CODE, A.C_SEC_CODE_TRG,A.C_DV_QUT_MOD ");
            sec.append(" \tFROM V_P_SV_SEC_BASE A   ");
            sec.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER B ");
            sec.append(" \tON A.C_SEC_CODE = B.C_SEC_CODE AND B.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' ");
            // The transfer row only overrides A.C_SEC_VAR_CODE through NVL when it is checked, of
            // type P, and its C_TRANSFER_VAR_CODE is not a single blank.
            sec.append(" \tAND B.N_CHECK_STATE = 1 AND B.C_TYPE = 'P' AND B.C_TRANSFER_VAR_CODE != ' '");
            sec.append(" ) T ");
            //根据条件查询品种代码
            StringBuffer conditionBuffer = new StringBuffer();
            String secVarCode = vatExemption.getC_SEC_VAR_CODE();
            if(secVarCode != null && secVarCode.trim().length() > 0){
                String secVars = getSecVars(secVarCode, conn);
                conditionBuffer.append(" T.C_SEC_VAR_CODE IN (").append(secVars).append(") AND");
            }
            String mkt = vatExemption.getC_MKT_CODE();
            if(mkt != null && mkt.trim().length() > 0){
                conditionBuffer.append(" T.C_MKT_CODE = '").append(mkt).append("' AND");
            }
            String secCodeTag = vatExemption.getC_SEC_CODE_TRG();
            if(secCodeTag != null && secCodeTag.trim().length() > 0 ){
                conditionBuffer.append(" T.C_SEC_CODE_TRG = '").append(secCodeTag).append("' ");
            }
            // When no filter is set, the subquery has no WHERE clause, so it returns every
            // security from the joined view.
            if(conditionBuffer.toString().length() > 0){
                String conditionSql = "";
                // The variety and market filters end in "AND". The trigger filter does not, and
                // ends in a space instead. If only the first two filters are present, the trailing
                // AND is cut off before the clause is appended.
                if(conditionBuffer.toString().endsWith("AND")){
                    //去除最后一个AND
                    conditionSql = 
                        conditionBuffer.toString().substring(0, conditionBuffer.toString().lastIndexOf("AND"));
                }else{
                    conditionSql = conditionBuffer.toString();
                }
                sec.append(" WHERE ").append(conditionSql);
            }
        }
        return sec.toString();
    }
    
	/*
	 * 将newValue累加到map中key对应的值上
	 */
	private void getRSDate(BigDecimal newValue ,HashMap<String,BigDecimal> map,String key)throws SQLException{
		// A key that is absent takes newValue as is. A key that is present is summed with
		// YssD.addD. For example, 10.5 added to an existing 4.5 gives 15.0.
		if(map.containsKey(key)){
			BigDecimal oldValue = map.get(key);
			map.put(key, YssD.addD(newValue, oldValue));
		}else{
			map.put(key, newValue);
		}
		
	}
    
    /**
     * 将exemptionMap中的金额按key累加到exemptionSummaryMap中
     * @param exemptionSummaryMap
     * @param exemptionMap
     */
    private void addMSValue(HashMap<String,BigDecimal> exemptionSummaryMap, HashMap<String, BigDecimal> exemptionMap){
        // An empty exemptionMap leaves the summary map unchanged.
        if(exemptionMap.size()>0){
            // When the summary map is empty, all entries are copied in at once. Otherwise values
            // are merged key by key, so a key present in both maps ends up with the sum of its two
            // values.
            if(exemptionSummaryMap.size()==0){
                exemptionSummaryMap.putAll(exemptionMap);
            }else{
                for(Map.Entry<String, BigDecimal> entry : exemptionMap.entrySet()){
                    String key = entry.getKey();
                    BigDecimal newValue = entry.getValue();
                    
                    if(exemptionSummaryMap.containsKey(key)){
                        BigDecimal oldValue = exemptionSummaryMap.get(key);
                        exemptionSummaryMap.put(key, YssD.addD(newValue, oldValue));
                    }else{
                        exemptionSummaryMap.put(key, newValue);
                    }
                }
            }
        }
    }
}
