/*
 * Runs the pre-processing that must happen before a business is calculated. A static table maps
 * each business code to one or more AbBeforeBusinessOper class names, and beforeBusinessOper
 * instantiates those classes by reflection in array order. Each new instance receives this
 * handler's parameters, detail log and database connection, and gets a delete condition chosen
 * from the business code. It then clears its earlier results through deleteHistory and runs its
 * own beforeBusinessOper. A business code missing from the table causes no work.
 */
package com.brabelor.dayf.act.before;

import com.brabelor.dayf.act.before.oper.BeforeJjhbOper;
import com.brabelor.dayf.act.before.oper.BeforeZqhbOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;

public class BeforeHandler extends BaseAct {

    /**
     * The table is built once when the class loads and is only read afterwards. An entry with two
     * names, such as DJPX_FHPX, runs both steps in that order within one call.
     */
    private static HashMap<String,String[]> beforBusiMap = null;
    
    static{
        
    	beforBusiMap = new HashMap<String,String[]>();
    	
        // BeforeDfOper serves three codes; the delete condition set in beforeBusinessOper is what
        // separates its runs.
        beforBusiMap.put(TradeMarksConsts.ZQJY_DF, new String[]{"com.brabelor.dayf.act.before.oper.BeforeDfOper"});
        beforBusiMap.put(TradeMarksConsts.ZQJY_TQDF, new String[]{"com.brabelor.dayf.act.before.oper.BeforeDfOper"});
        beforBusiMap.put(TradeMarksConsts.JJJY_DF, new String[]{"com.brabelor.dayf.act.before.oper.BeforeDfOper"});
        beforBusiMap.put(TradeMarksConsts.DJPX_FHPX, new String[]{"com.brabelor.dayf.act.before.oper.BeforeDjpxFhpxOper","com.brabelor.dayf.act.before.oper.BeforeHltzOper"});
        beforBusiMap.put(TradeMarksConsts.ZJHH_HH, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZjhhOper"});
        beforBusiMap.put(TradeMarksConsts.ZQLT_ZQLT, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZqltOper"});
        beforBusiMap.put(TradeMarksConsts.ZQSP_SG, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZqspOper"});
        beforBusiMap.put(TradeMarksConsts.ZQZH_ZSTZ, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZqzhOper"});
        beforBusiMap.put(TradeMarksConsts.ZQZH_DMBG, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZqzhDmbgOper"}); 
        beforBusiMap.put(TradeMarksConsts.ZQZH_ZTG, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZqzhZtgOper"}); 
        beforBusiMap.put(TradeMarksConsts.ZQJY_HBFX, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZqhbOper"});
        // This entry is keyed by a literal string rather than a constant, so the caller must pass
        // exactly this text for it to match.
        beforBusiMap.put("JJJY_HBFX", new String[]{"com.brabelor.dayf.act.before.oper.BeforeJjhbOper"});
        beforBusiMap.put(TradeMarksConsts.GPJY_BUY, new String[]{"com.brabelor.dayf.act.before.oper.BeforeGpjyOper"}); /* 有前置处理 */
        beforBusiMap.put(TradeMarksConsts.QQXQ_FQXQ, new String[]{"com.brabelor.dayf.act.before.oper.BeforeQqXqOper"}); 
        beforBusiMap.put(TradeMarksConsts.TA_SG, new String[]{"com.brabelor.dayf.act.before.oper.taxsoper.BeforeTaxsOper"});
        beforBusiMap.put(TradeMarksConsts.ZCGZ_SYHH, new String[]{"com.brabelor.dayf.act.before.oper.BeforeSygzOper"});
        beforBusiMap.put(TradeMarksConsts.QHJY_KC, new String[]{"com.brabelor.dayf.act.before.oper.BeforeQhjgOper"});
        beforBusiMap.put(TradeMarksConsts.XGSG_SQ, new String[]{"com.brabelor.dayf.act.before.oper.BeforeXgsgOper"}); 
        beforBusiMap.put(TradeMarksConsts.XZSG_SQ, new String[]{"com.brabelor.dayf.act.before.oper.BeforeXzsgOper"}); 
        beforBusiMap.put(TradeMarksConsts.XZSG_QR, new String[]{"com.brabelor.dayf.act.before.oper.BeforeXzsgQrOper"});
        beforBusiMap.put("QQXQ_FQXQ", new String[]{"com.brabelor.dayf.act.before.oper.BeforeQqfqxqOper"});
        beforBusiMap.put(TradeMarksConsts.ZJHH_HB, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZjhbOper"});  
        beforBusiMap.put("SZJZ", new String[]{"com.brabelor.dayf.act.before.oper.BeforeSzjzOper"});  
        beforBusiMap.put("CWYS_FQXQ", new String[]{"com.brabelor.dayf.act.before.oper.BeforeCwysFqxqOper"});
        beforBusiMap.put(TradeMarksConsts.RCJT_YYSZ, new String[]{"com.brabelor.dayf.act.before.oper.BeforeRcjtYysz", "com.brabelor.dayf.act.before.oper.BeforeYyszOper"});
        beforBusiMap.put(TradeMarksConsts.ZQZH_QHZH, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZqzhYspOper"});    
        beforBusiMap.put(TradeMarksConsts.ZQZH_QQZH, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZqzhYspOper"});  
        beforBusiMap.put(TradeMarksConsts.NHG_SQ, new String[]{"com.brabelor.dayf.act.before.oper.BeforeHgjyOper"});//逆向回购     
        beforBusiMap.put(TradeMarksConsts.ZHG_SQ, new String[]{"com.brabelor.dayf.act.before.oper.BeforeHgjyOper"});  //正向回购 
        beforBusiMap.put(TradeMarksConsts.ZJZJTQ_ZJ, new String[]{"com.brabelor.dayf.act.before.oper.BeforeZjzjOper"});
        beforBusiMap.put(TradeMarksConsts.VATJT_TRANS, new String[]{"com.brabelor.dayf.act.before.oper.BeforeVatOper"});   /*前置处理：清除VAT处理的第一个步骤【交易业务】处理的数据*/
        beforBusiMap.put(TradeMarksConsts.VATJT_VALUATION, new String[]{"com.brabelor.dayf.act.before.oper.BeforeVatOper"});/*前置处理：清除VAT处理的第二个步骤【估价】处理的数据*/
        beforBusiMap.put(TradeMarksConsts.VATJT_INCOME, new String[]{"com.brabelor.dayf.act.before.oper.BeforeVatOper"});   /*前置处理：清除VAT处理的第三个步骤【应收应付】处理的数据*/
    }

    /**
     * Each step is created, configured and run before the next class name is handled, so an
     * exception from one step stops the remaining steps and reaches the caller.
     */
    public void beforeBusinessOper(String port, Date accDate, AdmPortActParams actParams,String businessCode) throws Exception {

        String[] className = null;
        if(beforBusiMap.containsKey(businessCode)){
        	 
        	 className = beforBusiMap.get(businessCode);
        	 
        	 for(String busiClassName : className){
        		 
        		 AbBeforeBusinessOper beforeOper = this.getInstance(busiClassName, port, accDate, actParams);
        		 
        		 // Paired codes share one delete condition: ZQJY_DF and ZQJY_HBFX both use ZQJY,
        		 // while JJJY_DF and JJJY_HBFX both use JJJY.
        		 if(businessCode.equals(TradeMarksConsts.ZQJY_DF)||businessCode.equals(TradeMarksConsts.ZQJY_HBFX)){
        			 beforeOper.setDelCondition(TradeMarksConsts.ZQJY);
        		 }
        		 if(businessCode.equals(TradeMarksConsts.JJJY_DF)||businessCode.equals("JJJY_HBFX")){
        			 beforeOper.setDelCondition(TradeMarksConsts.JJJY);
        		 }         		 
        		 // For ZQJY_HBFX, the BeforeZqhbOper step first removes rows by related id with
        		 // DATA_IDF_S, before the general deleteHistory below. The instanceof check guards
        		 // the cast against any other class listed for the code.
        		 if(businessCode.equals(TradeMarksConsts.ZQJY_HBFX) && (beforeOper instanceof BeforeZqhbOper)){
        			 ((BeforeZqhbOper)beforeOper).deleteByRelaId(port, accDate, VocabularyConsts.DATA_IDF_S);
        		 }
        		 // ZQJY_TQDF, ZQZH_QHZH and ZQZH_QQZH each pass their own code as the delete
        		 // condition, unlike ZQJY_DF, which passes the broader ZQJY.
        		 if(businessCode.equals(TradeMarksConsts.ZQJY_TQDF)){
        			 beforeOper.setDelCondition(TradeMarksConsts.ZQJY_TQDF);
        		 }
        		 if(businessCode.equals("JJJY_HBFX") && (beforeOper instanceof BeforeJjhbOper)){
        			 ((BeforeJjhbOper)beforeOper).deleteByRelaId(port, accDate, VocabularyConsts.DATA_IDF_S);
        		 }
        		 if(businessCode.equals(TradeMarksConsts.ZQZH_QHZH)){
        			 beforeOper.setDelCondition(TradeMarksConsts.ZQZH_QHZH);
        		 }
        		 if(businessCode.equals(TradeMarksConsts.ZQZH_QQZH)){
        			 beforeOper.setDelCondition(TradeMarksConsts.ZQZH_QQZH);
        		 }
        		 // For every step, deleteHistory runs before beforeBusinessOper, with the same
        		 // port, date and DATA_IDF_S marker.
        		 beforeOper.deleteHistory(port, accDate, VocabularyConsts.DATA_IDF_S);
                 beforeOper.beforeBusinessOper(port, accDate,  businessCode);
        	 }
        }
    }

    /**
     * Builds a step through its public (String, Date) constructor and injects the shared
     * actParams, detail log and connection, so all steps of one call use this handler's
     * connection. A missing class returns null at once. The other reflective failures are logged,
     * and the method then returns beforeOper, which is null when construction itself failed.
     */
    private AbBeforeBusinessOper getInstance(String className, String port, Date accDate, AdmPortActParams actParams) {

        AbBeforeBusinessOper beforeOper = null;
        try {
            Class<?> cls = Class.forName(className);
            Constructor<?> constructor = cls.getConstructor(new Class<?>[] { String.class, Date.class });
            beforeOper = (AbBeforeBusinessOper) constructor.newInstance(port,accDate);
            beforeOper.actParams = actParams;
            beforeOper.setDetailLog(this.detailLog);
            beforeOper.setDbConn(this.getDbConn());
        } catch (ClassNotFoundException e) {
            return null;
        } catch (SecurityException e) {
            logger.log("核算业务前置处理实例化失败", e);

        } catch (NoSuchMethodException e) {
            logger.log("核算业务前置处理实例化失败", e);
        } catch (IllegalArgumentException e) {
            logger.log("核算业务前置处理实例化失败", e);
        } catch (InstantiationException e) {
            logger.log("核算业务前置处理实例化失败", e);

        } catch (IllegalAccessException e) {
            logger.log("核算业务前置处理实例化失败", e);

        } catch (InvocationTargetException e) {
            logger.log("核算业务前置处理实例化失败", e);
        }

        return beforeOper;
    }
    
    
}
