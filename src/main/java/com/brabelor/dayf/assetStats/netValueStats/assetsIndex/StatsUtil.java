/*
 * Static helpers that tidy numeric text and apply a port's precision (blws places) and carry mode
 * (jwlx) to statistic values. convertTotalAllAssetPojos rewrites each AssetStatsPojo in place,
 * storing the rounded rate and a display string with a suffix. In the JW_BXJW mode it also borrows
 * its own pooled connection for each item to read the port's benchmark date setting.
 * convertTotalDwjz applies the same choice of mode to a single unit-value figure and returns it as
 * a Double parsed from its formatted text.
 */
package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.dayf.assetStats.netValueStats.warningRemind.dao.WarningRemindDao;
import com.brabelor.dayf.assetStats.netValueStats.warningRemind.dao.WarningRemindSqlBuilder;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: StatsUtil
 * </p>
 * <p>
 * Description: 资产估值统计封装工具类
 * </p>
 */
public class StatsUtil {

    /**
     * <p>
     * Title: buildValue
     * </p>
     * <p>
     * Description:  以小数点开头的数值补上前缀0
     * </p>
     * @param strValue
     * @return
     */
    public static String buildValue(String strValue) {
        // A null or single-space input returns a single space. Any other input is examined by its
        // first one or two characters, so a value starting with "-" must have a second character.
        String value = " ";
        String strs = "0";
        if (strValue == null || strValue.equalsIgnoreCase(" ")) {
            return value;
        } else if (strValue.substring(0, 1).equalsIgnoreCase(".")) {/* 正负小数 */
            // For example ".5" becomes "0.5".
            strs = "0" + strValue;
            value = strs;
        } else if (strValue.substring(0, 1).equalsIgnoreCase("-")
                && strValue.substring(1, 2).equalsIgnoreCase(".")) {
            // The sign is dropped and the value rebuilt with "-0", so "-.25" becomes "-0.25".
            value = strValue.substring(1);
            strs = "-0" + value;
            value = strs;
        } else {
            value = strValue;
        }

        return value;
    }
    
    /**
     * <p>
     * Title: convertTotalAllAssetPojos
     * </p>
     * <p>
     * Description: 按保留位数和进位方式处理各统计项的值,并生成带后缀的显示文本
     * </p>
     * @throws SQLException 
     * @param pojos
     * @return
     */
    public static List<AssetStatsPojo> convertTotalAllAssetPojos(List<AssetStatsPojo> pojos,int blws,String jwlx,String suffix) throws SQLException{
        // Stays null until the first pojo is seen, so an empty input list also yields null rather
        // than an empty list.
        List<AssetStatsPojo> assetStatsPojos = null;
        double value = 0D;
        
        String strformat = "#0.";
        
        if (pojos == null) {
            return null;
        }
        
        //build format
        for (int i = 0; i < blws; i++) {
            // With blws 2 the pattern becomes "#0.00". It only shapes the output text; the
            // rounding itself comes from the branch chosen below.
            strformat = strformat + "0";
        }

        for (AssetStatsPojo pojo : pojos) {
            if (assetStatsPojos == null) {
                assetStatsPojos = new ArrayList<AssetStatsPojo>();
            }
            
            //round
            if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) { //截断
                value = YssFun.roundIt(pojo.getValueRate(), blws, true);
            } else if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) { //负数四舍五入,非负数截断
                // The JW_ZSFR mode picks the flag by sign: a negative rate takes false, and zero
                // or a positive rate takes true, the flag the JW_TRUNC branch uses.
                if (pojo.getValueRate() < 0) {
                    value = YssFun.roundIt(pojo.getValueRate(), blws, false);
                } else {
                    value = YssFun.roundIt(pojo.getValueRate(), blws, true);
                }
            }else if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_BXJW)){ //判断标准日期设置中的日期类别
                // The date type stays KZQ when no setting is found for the port and date.
                String type = "KZQ";
                double scaledRate = pojo.getValueRate();
                PortClsDaySett daySett = null;
                PortParameter portParameter = new PortParameter();
                Connection conn = null;
                try {
                    WarningRemindDao serviceDao = null;
                    // A fresh pooled connection is borrowed for every pojo in this mode and
                    // released in the finally block. Any failure in the lookup is rethrown as
                    // DataAccessException, which ends the whole conversion.
                    serviceDao = new WarningRemindDao(DbPoolFactory.getInstance().getPool(), new WarningRemindSqlBuilder());
                    conn = serviceDao.loadNewConnection();
                    portParameter.setDbConn(conn);
                    daySett = portParameter.queryPortClsDaySett(pojo.getPort(), " ", pojo.getAssetStatsDate());
                } catch (Exception ex) {
                    throw new DataAccessException("获取基准日期设置信息失败：" + ex.getMessage(), ex);
                } finally {
                    DbFun.releaseConnection(conn);
                }
                if (daySett != null) {
                    type = daySett.getC_DV_DATE_TYPE();
                }
                // Multiplies by 10 a total of blws+1 times, so the digit just past the kept places
                // moves into the units place.
                for (int i=0;i<=blws;i++){
                    scaledRate=scaledRate*10;
                }
                // The cast binds before %, so the integer part is taken first: rate 1.2345 with
                // blws 2 scales to 1234.5, truncates to 1234, and gives digit 4.
                int lastDigit=(int)scaledRate%10;
                //取保留位数后一位的数字,不为0且非SSQ类型时使用YssD.round
                if (!type.equals("SSQ") && lastDigit != 0){
                   value=YssD.round(pojo.getValueRate(),blws,0);
                }else{
                    value = YssFun.roundIt(pojo.getValueRate(), blws, true);
                }

            }else {
                value = YssFun.roundIt(pojo.getValueRate(), blws, false);
            }
            
            //format
            String formatValue = YssFun.formatNumber(value, strformat);
            
            // The caller's pojo is modified in place and that same instance is added below, so the
            // input list and the returned list share objects.
            pojo.setValueRate(value);
            //有的需要显示百分号,有的不需要,所以详细情况详细处理
            pojo.setKmName(formatValue + suffix);
            
            assetStatsPojos.add(pojo);
        }
        
        return assetStatsPojos;
        
    }
    
    
    /**
     * <p>Title: convertTotalDwjz</p>
     * <p>Description: 处理单位净值和累计单位净值的进位方式按照基金参数里面的设置来进行</p>
     * @param dwjz
     * @param blws
     * @param jwlx
     * @return
     */
    public static Double convertTotalDwjz(Double dwjz,int blws, String jwlx) {

        // Unlike the pojo variant there is no JW_BXJW branch here, so that mode falls to the final
        // else.
        double value = 0D;
        
        String strformat = "#0.";

        //build format
        for (int i = 0; i < blws; i++) {
            strformat = strformat + "0";
        }
        
        //round
        if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) { //截断
            value = YssFun.roundIt(dwjz.doubleValue(), blws, true);
        } else if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) { //负数四舍五入,非负数截断
            if (dwjz < 0) {
                value = YssFun.roundIt(dwjz.doubleValue(), blws, false);
            } else {
                value = YssFun.roundIt(dwjz.doubleValue(), blws, true);
            }
        } else {
            value = YssFun.roundIt(dwjz.doubleValue(), blws, false);
        }
        
        //format
        String formatValue = YssFun.formatNumber(value, strformat);
        
        // Parsing the formatted text back means the result holds only the blws places that the
        // pattern writes.
        dwjz = Double.parseDouble(formatValue);
        
        return dwjz;
    }

}
