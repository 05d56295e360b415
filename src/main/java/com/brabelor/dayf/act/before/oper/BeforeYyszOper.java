/*
 * Rebuilds one row per seat code in T_D_AC_YJDKFY for the account date, before business
 * processing. beforeBusinessOper reads the seat list from actParams, deletes that date's rows,
 * then calls prenerateYjdkfy. prenerateYjdkfy merges three per-seat maps (prior-day stock, the
 * day's summed amounts and the prior-day adjustment balance) and inserts the computed columns.
 * handlerParas may then pick the previous day, whose rows get their two prior-day balance columns
 * set to 0. The delete must run before the insert, because insertData only appends.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BeforeYyszOper extends AbBeforeBusinessOper{

    public BeforeYyszOper(String port, Date acc_date) {
        super(port, acc_date);
    }

    /**
     * Rows for this step are cleared by deleteYjdkfy inside beforeBusinessOper, so this override
     * does no work.
     */
    @Override
    public void deleteHistory(String port, Date acc_date, String acc_type)
    throws SQLException {

    }

    @Override
    public void beforeBusinessOper(String port, Date accountDate, String accountType) throws Exception {
        String qtXw = (String) actParams.actSummaryParams.get(VocabularyConsts.AO_QT_YJDK_XW);

        if(qtXw == null || " ".equals(qtXw)){//非参数化选择套别，不需要预计代扣费用资金调控
            return;
        }
        // Turns pipe separators into commas, so "A|B" becomes "A,B". That is the form split in
        // prenerateYjdkfy and passed to SqlUtil.getInParams by every query here.
        qtXw = qtXw.replaceAll("\\|","\\,");
        // Only read by handlerParas; a null or unknown value matches no branch there, so the
        // account date comes back unchanged.
        String qtJspl = (String) actParams.actSummaryParams.get(VocabularyConsts.AO_QT_YJDK_JSPL);
        //套别预计代扣费余额表数据删除
        deleteYjdkfy(accountDate,qtXw);
        //生成代扣费预计资金调控数据
        prenerateYjdkfy(port,accountDate,qtXw);
        //参数化调整日数据处理
        Date updateDate = handlerParas(qtJspl,accountDate);
        // A different date is always the day before accountDate. Its rows are updated after
        // today's rows were already built from them.
        if(!updateDate.equals(accountDate)){
            updateYjdkfy(updateDate,qtXw);
        }
    }
    /**
     * 根据参数化调整日数据处理结果 更新预计代扣费用调整表的数据
     * @param updateDate 调整日期
     * @param qtXw 套别字符串拼接
     * @throws Exception
     */
    private void updateYjdkfy(Date updateDate, String qtXw)
    throws Exception {
        PreparedStatement pst = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try{
            // Only the two prior-day balance columns of the listed seats are changed; the other
            // columns of those rows keep their values. The seat list is built into the SQL text,
            // and only the date is bound.
            sqlBuffer.append(" update T_D_AC_YJDKFY set N_YFYJYE_PREDAY = 0,N_TZYE_PREDAY = 0 where D_ACCOUNT = ? and " +
            "C_SEAT_CODE in ('").append(SqlUtil.getInParams(qtXw)).append("') ");

            Object[] paramsList = new Object[1];
            paramsList[0] =  updateDate;
            pst = QueryRunner.preparedStatement(getDbConn(),sqlBuffer.toString(),paramsList);

            pst.executeUpdate();
        }catch (Exception e){
            throw e;
        }finally {
            DBUtils.cleanUp(pst);
        }

    }
    /**
     * 根据参数化调整日数据处理
     * @param qtJspl 调整日数据参数
     * @param accountDate 当前账务日期
     * @return 返回处理后的日期
     */
    private Date handlerParas(String qtJspl, Date accountDate) {
        // Starts as null. Each matched period rule sets it to the previous day, and the fallback
        // below returns accountDate otherwise. Example: "JSPL_JDM" with July 1 gives June 30,
        // while July 2 returns July 2.
        Date updateDate = null;
        //通过参数加特判，判断当前参数的值，并且判断当前账务日期和参数是否满足，获取调整后的日期
        if("JSPL_YM".equals(qtJspl)){
            if(YssFun.getDay(accountDate) == 1){//获取日期是否1号
                updateDate = YssFun.addDay(accountDate,-1);
            }
        }else if("JSPL_JDM".equals(qtJspl)){
            // Under "JSPL_JDM" the 1st of months 1, 4, 7 and 10 qualifies; under "JSPL_BNM" months
            // 1 and 7; under "JSPL_NM" only January 1; under "JSPL_YM" the 1st of any month.
            List<Integer> monthList = new ArrayList<>();
            monthList.add(4);
            monthList.add(7);
            monthList.add(10);
            monthList.add(1);
            if(monthList.contains(YssFun.getMonth(accountDate)) && YssFun.getDay(accountDate) == 1){//判断是否月份是否满足条件 且是否为当月1号
                updateDate = YssFun.addDay(accountDate,-1);//调整日期减一日
            }
        }else if("JSPL_BNM".equals(qtJspl)){
            List<Integer> monthList = new ArrayList<>();
            monthList.add(1);
            monthList.add(7);
            if(monthList.contains(YssFun.getMonth(accountDate)) && YssFun.getDay(accountDate) == 1){//判断是否月份是否满足条件 且是否为当月1号
                updateDate = YssFun.addDay(accountDate,-1);//调整日期减一日
            }
        }else if("JSPL_NM".equals(qtJspl)){
            if(YssFun.getMonth(accountDate) == 1 && YssFun.getDay(accountDate) == 1){//判断是否是一月且是当月1号
                updateDate = YssFun.addDay(accountDate,-1);//调整日期减一日
            }
        }
        if(updateDate == null){//如果处理后没有满足的日期 则调整日为账务日期默认
            updateDate = accountDate;
        }
        return updateDate;
    }
    /**
     * 生成代扣费预计资金调控数据 入库
     * @param port 当前组合
     * @param accountDate 账务日期
     * @param qtxw 当前组合下所有的套别
     * @throws Exception 抛出异常到最上层待处理
     */
    private void prenerateYjdkfy(String port, Date accountDate,
    String qtxw) throws Exception {
        // The three maps are keyed by seat code; a seat absent from a map is treated as 0 below.
        HashMap<String, Double> preDayYfyj = queryPreStock(port, accountDate, qtxw);//昨日结存的应付预缴额
        HashMap<String, Double> totalYfyj = getYFYJ(port, accountDate, qtxw);//单日应付预缴发生额
        HashMap<String, Double> preAdjustMoney = getAdjustMoney(accountDate, qtxw);//昨日的调整金额

        // Loops over the configured seats rather than the query results, so every listed seat gets
        // a row even with no data. A seat listed twice is inserted twice.
        for(String seat : qtxw.split("\\,")){
            String seatCode = seat;
            double preYfyjYe = preDayYfyj.get(seat) == null ? 0d:preDayYfyj.get(seat);//昨日余额
            double yfyjFse = totalYfyj.get(seat) == null ? 0d:totalYfyj.get(seat);//单日发生额
            double yfyjYe = preYfyjYe + yfyjFse;//当日应付预缴余额

            double preTzYe = preAdjustMoney.get(seat) == null ? 0d:preAdjustMoney.get(seat);//昨日调整余额

            double todayTzFse = 0d;//调整发生额
            // Example: preTzYe 50 and yfyjYe 30 give todayTzFse -30, tzYe 20 and tzhYfyjFse 0.
            // preTzYe -20 and yfyjYe 100 give todayTzFse 20, tzYe 0 and tzhYfyjFse 120.
            if(preTzYe < 0){//调整余额小于0 则发生额为昨日调整余额的相反数，调整余额冲回至0
                todayTzFse = -preTzYe;
            }else{//否则发生额 = 用昨日调整余额 和 当日余额中最小值为基准进行发生额的调整
                // If yfyjYe is negative, Math.min picks it. For example, yfyjYe -10 with preTzYe 5
                // gives todayTzFse 10 and tzYe 15.
                todayTzFse = -Math.min(yfyjYe,preTzYe);
            }

            double tzYe = preTzYe + todayTzFse;//当日调整余额 = 昨日的调整余额 + 调整发生额

            double tzhYfyjFse = yfyjYe + todayTzFse;//剔除调整后的应付预缴余额 = 当日预缴余额 + 调整发生额
            // Element order must match the column list in insertData, since values are bound by
            // position.
            Object[] dataArr = new Object[]{accountDate,seatCode,preYfyjYe,yfyjFse,yfyjYe,preTzYe,todayTzFse,tzYe,tzhYfyjFse};
            insertData(dataArr);
        }
    }
    /**
     * 预计代扣费用调整资金总额入库
     * @param dataArr 插入的字段值
     */
    private void insertData(Object[] dataArr) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // The nine placeholders take dataArr in order: date, seat, then the seven amounts.
            sqlBuffer.append(" insert into T_D_AC_YJDKFY (D_ACCOUNT,C_SEAT_CODE,N_YFYJYE_PREDAY,N_YFYJ_FSE,N_YFYJ_YE,N_TZYE_PREDAY,N_TZFSE_CURRDAY,N_TZYE_MONEY,N_TZHYFYJ_YE) ");
            sqlBuffer.append("  values (?,?,?,?,?,?,?,?,?) ");
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), dataArr);
            pst.execute();
        } catch (Exception e) {
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 查询预计查询调整日数据 昨日调整资金总额
     * @param accountDate 账务日期
     * @param qtXw 当前组合下所有的套别/多个套别使用逗号拼接
     * @return 昨日调整余额
     */
    private HashMap<String, Double> getAdjustMoney(Date accountDate, String qtXw) throws Exception {
        HashMap<String,Double> preAdjustMoney = new HashMap<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();

        try{
            Object[] paramsList = new Object[1];
            // Reads the previous calendar day's rows, i.e. the N_TZYE_MONEY written when that date
            // was processed. A missing row leaves the seat out of the map, and a null amount is
            // stored as 0.
            paramsList[0] = YssFun.addDay(accountDate,-1);

            sqlBuffer.append(" SELECT C_SEAT_CODE,N_TZYE_MONEY FROM T_D_AC_YJDKFY ");
            sqlBuffer.append(" WHERE D_ACCOUNT = ? AND C_SEAT_CODE IN ('").append(SqlUtil.getInParams(qtXw)).append("') ");

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), paramsList);

            rs = pst.executeQuery();
            while(rs.next()){
                double money = 0d;
                if(rs.getString("N_TZYE_MONEY") != null){
                    money = rs.getDouble("N_TZYE_MONEY");
                }
                preAdjustMoney.put(rs.getString("C_SEAT_CODE"),money);
            }
            return preAdjustMoney;
        }catch (Exception e){
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 查询表获取各个套别 代扣费用预提的发生额
     * @param accountDate 账务日期
     * @param qtxw 当前组合下所有的套别 /多个套别使用逗号拼接
     * @return 代扣费用预提 发生实时结果 K->套别 V->单日预提发生额
     */
    private HashMap<String, Double> getYFYJ(String port, Date accountDate, String qtxw) throws Exception {
        HashMap<String, Double> totalYfyj = new HashMap<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();

        try{
            // Date and port are bound twice, once for each half of the UNION below.
            Object[] paramsList = new Object[4];
            paramsList[0] = accountDate;
            paramsList[1] = port;
            paramsList[2] = accountDate;
            paramsList[3] = port;

            // Sums YFK_FY_YJ amounts per seat from both T_D_AI_ACT_VAL and R_D_AI_ACT_VAL. If a
            // seat has rows in both tables with different sums, two result rows come back. The map
            // then keeps whichever is read last rather than adding them.
            sqlBuffer.append(" SELECT SUM(N_PORT_MONEY) AS N_ORIG_MONEY_SUM,C_TD_CHAN_CODE FROM T_D_AI_ACT_VAL ");
            sqlBuffer.append(" WHERE C_DAI_CODE = 'YFK_FY_YJ' and d_chk_acc = ? AND C_PORT_CODE = ? and C_TD_CHAN_CODE in ('").
            append(SqlUtil.getInParams(qtxw)).append("') ");
            sqlBuffer.append(" GROUP BY c_port_code,C_TD_CHAN_CODE,d_chk_acc ");
            sqlBuffer.append(" UNION ");
            sqlBuffer.append(" SELECT SUM(N_PORT_MONEY) AS N_ORIG_MONEY_SUM,C_TD_CHAN_CODE FROM R_D_AI_ACT_VAL ");
            sqlBuffer.append(" WHERE C_DAI_CODE = 'YFK_FY_YJ' and d_chk_acc = ? AND C_PORT_CODE = ? and C_TD_CHAN_CODE in ('").
                    append(SqlUtil.getInParams(qtxw)).append("') ");
            sqlBuffer.append(" GROUP BY c_port_code,C_TD_CHAN_CODE,d_chk_acc ");

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),paramsList);
            rs = pst.executeQuery();
            while(rs.next()){
                double money = 0d;
                if(rs.getString("N_ORIG_MONEY_SUM") != null){
                    money = rs.getDouble("N_ORIG_MONEY_SUM");
                }
                totalYfyj.put(rs.getString("C_TD_CHAN_CODE"),money);
            }
            return totalYfyj;
        }catch (Exception e){
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 根据套别查询代扣费应付预缴科目的昨日结存
     * @param qtxw 所有套别参数/多个套别用逗号拼接
     * @param accountDate 账务日期
     * @return  昨日结存余额  K->套别 V->昨日结存余额
     */
    private HashMap<String, Double> queryPreStock(String port, Date accountDate, String qtxw) throws Exception {
        HashMap<String, Double> preDayYfyj = new HashMap<>();//存放昨日结存数据
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();

        try{
            Object[] paramsList = new Object[2];//查询参数
            // Uses the previous calendar day, not a business-day calendar, as the stock date.
            paramsList[0] =  YssFun.addDay(accountDate,-1);
            paramsList[1] = port;

            sqlBuffer.append(" select stock.N_PORT_MONEY,stock.C_TD_CHAN_CODE FROM T_D_AI_STOCK stock ");
            sqlBuffer.append(" where stock.d_stock = ? and stock.c_port_code = ? and stock.C_TD_CHAN_CODE in ('").
            append(SqlUtil.getInParams(qtxw)).append("') ");
            sqlBuffer.append(" and stock.c_dai_code = 'YFK_FY_YJ' ");

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),paramsList);//创建pst

            rs = pst.executeQuery();//执行sql
            //处理查询结果封装到集合下
            while (rs.next()) {
                double money = 0d;
                if(rs.getString("N_PORT_MONEY") != null){
                    money = rs.getDouble("N_PORT_MONEY");
                }
                // If several stock rows share a seat code, the last one read replaces the earlier
                // values.
                preDayYfyj.put(rs.getString("C_TD_CHAN_CODE"),money);
            }
            return preDayYfyj;
        }catch (Exception e){
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);//释放数据库资源
        }
    }

    /**
     * 预计代扣费用调整资金数据每次处理数据时先删除
     * @param acc_date
     * @param seat
     * @throws Exception
     */
    private void deleteYjdkfy(Date acc_date, String seat)
    throws Exception {
        PreparedStatement pst = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try{
            // Removes every row of the date for the listed seats, so a rerun of the same date does
            // not stack duplicate rows.
            sqlBuffer.append(" delete from T_D_AC_YJDKFY where D_ACCOUNT = ? and C_SEAT_CODE in ('").
            append(SqlUtil.getInParams(seat)).append("') ");

            Object[] paramsList = new Object[1];
            paramsList[0] = acc_date;
            pst = QueryRunner.preparedStatement(getDbConn(),sqlBuffer.toString(),paramsList);
            pst.executeUpdate();
        }catch (Exception e){
            throw e;//抛出异常上报
        }finally {
            DBUtils.cleanUp(pst);
        }
    }


}
