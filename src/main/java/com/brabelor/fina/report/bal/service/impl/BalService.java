/*
 * Serves balance-book reports, mostly by forwarding to a BalDao built over the shared connection
 * pool. getPortPall reads the port-group table directly and rewrites port codes to their group
 * codes. getDetailSumBalanceBookByDay runs the day balance query once per port by splicing each
 * code into the QUERY text, then adds the combined summary. It merges all results row by row, so
 * each subject line holds one '/'-separated segment per port followed by the summary segment. An
 * optional KMCode filter then keeps only rows whose code starts with a configured prefix.
 */
package com.brabelor.fina.report.bal.service.impl;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.fina.report.bal.dao.BalDao;
import com.brabelor.fina.report.bal.dao.BalSqlBuilder;
import com.brabelor.fina.report.bal.func.BalTools;
import com.brabelor.fina.report.bal.pojo.Bal;
import com.brabelor.fina.report.bal.service.IBalService;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BalService extends ServiceBus<BalService> implements IBalService {

    private BalDao serviceDao = null;

    public BalService() throws Exception {
        // The same instance also goes into the inherited dao field, so the connection helpers used
        // by getPortPall work against this DAO.
        serviceDao = new BalDao(DbPoolFactory.getInstance().getPool(), new BalSqlBuilder());
        dao = serviceDao;
    }

    @Override
    public List<String> getBalanceBook(HashMap<String, Object> paraDict) throws Exception {

        // These report methods forward their arguments unchanged to BalDao and return its result
        // as is; DAO exceptions propagate.
        return serviceDao.getBalanceBook(paraDict);
    }

    @Override
    public HashMap<String, List<String>> getBalanceBookByDay(HashMap<String, Object> paraDict) throws Exception {
        HashMap<String, List<String>> count = serviceDao.getBalanceBookByDay(paraDict);
        return count;
    }

    @Override
    public HashMap<String, List<String>> getBalanceBookByPort(HashMap<String, Object> paraDict) throws Exception {
        HashMap<String, List<String>> count = serviceDao.getBalanceBookByPort(paraDict);
        return count;
    }

    @Override
    public String getDIPBookType(String c_km_code, String c_plan_code) throws Exception {
        return serviceDao.getDIPBookType(c_km_code, c_plan_code);
    }

    /**
     * 获取科目查询的综合本位币 三栏式 本期
     * @param paraDict
     * @throws Exception
     */
    @Override
    public List<String> getSumBalanceBook(HashMap<String, Object> paraDict) throws Exception {
        return serviceDao.getSumBalanceBook(paraDict);
    }

    @Override
    public HashMap<String, List<String>> getSumBalanceBookByDay(HashMap<String, Object> paraDict) throws Exception {
        return serviceDao.getSumBalanceBookByDay(paraDict);
    }

    @Override
    public String isExistSyjz(String portCode, String date) throws Exception {
        return serviceDao.isExistSyjz(portCode, date);
    }

    @Override
    public String getPortPall(String ports) throws Exception {
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection conn = null;
        StringBuffer buff = null;
        // The split array fixes the order of the output list.
        String[] port = ports.split(",");
        Map<String, String> map = null;
        List<String> portList = null;
        String newPorts = "";
        StringBuffer portBuff = null;
        try {
            buff = new StringBuffer();
            conn = dao.loadNewConnection();
            // Only rows with N_CHECK_STATE = 1 are read. The whole port list is bound as one array
            // parameter through TABLE(?) instead of being spliced into the SQL.
            buff.append(" SELECT C_PORT_CODE_PALL,C_PORT_CODE FROM T_P_AB_PORT_PALL WHERE C_PORT_CODE IN")
                    .append(" (SELECT * FROM TABLE(?)) AND N_CHECK_STATE = 1");
            pst = conn.prepareStatement(buff.toString());
            pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(ports, conn));
            rs = pst.executeQuery();
            while (rs.next()) {
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                String portPallCode = rs.getString("C_PORT_CODE_PALL");
                String sourcePortCode = rs.getString("C_PORT_CODE");
                map.put(sourcePortCode, portPallCode);
            }
            if (map != null) {
                for (String portCode : port) {
                    if (portList == null) {
                        portList = new ArrayList<String>();
                    }
                    // Example: for ports A,B,C where A and B both map to G, the result is G,B,C. A
                    // becomes G, B keeps its own code because G is already listed, and C has no
                    // mapping.
                    if (map.get(portCode) != null && !portList.contains(map.get(portCode))) {
                        portList.add(map.get(portCode));
                    } else {
                        portList.add(portCode);
                    }
                }
            }
            // With no mapping rows, portList stays null and the input comes back unchanged; the
            // finally block still runs for this return.
            if (portList == null) {
                newPorts = ports;
                return newPorts;
            }
            portBuff = new StringBuffer();
            for (int i = 0; i < portList.size(); i++) {
                if (i != portList.size() - 1) {
                    portBuff.append(portList.get(i)).append(",");
                } else {
                    portBuff.append(portList.get(i));
                }
            }
            newPorts = portBuff.toString();
        } catch (SQLException e) {
            // On a database error, the original port list is returned instead of failing; other
            // exceptions propagate after cleanup.
            logger.log(e.getMessage(), e);
            newPorts = ports;
        } finally {
            // The result set, statement and connection are released on every exit path, including
            // the early return above.
            DBUtils.cleanUp(rs, pst);
            dao.releaseConnection(conn);
            StringUtil.clearStringBuffer(buff);
            if (portBuff != null) {
                StringUtil.clearStringBuffer(portBuff);
            }
        }
        return newPorts;
    }

    @Override
    public HashMap<String, List<String>> getDetailSumBalanceBookByDay(HashMap<String, Object> paraDict) {
        // A missing ARRAY_C_PORT_CODE becomes the text "null" through String.valueOf and is then
        // treated as one port code.
        String portCodes = String.valueOf(paraDict.get("ARRAY_C_PORT_CODE"));
        String[] portArray = portCodes.split(",");
        HashMap<String, List<String>> portDetailInfoMap = new HashMap<String, List<String>>();

        try {
            // 逐个组合查询明细数据并合并
            for (int index = 0; index < portArray.length; index++) {
                HashMap<String, List<String>> portDetailInfo = new HashMap<String, List<String>>();
                HashMap<String, Object> paraMap = new HashMap<String, Object>();
                // Each pass starts from the untouched QUERY text, so codes from earlier ports
                // never pile up in the condition.
                String sCondSql = String.valueOf(paraDict.get("QUERY"));
                StringBuffer condBuf = new StringBuffer(sCondSql);
                // The code is inserted just after the third double quote. For a"b"c"d the third
                // quote is at index 5, so port P1 goes in at index 6, giving a"b"c"P1d. With fewer
                // than three quotes getCharIndex returns 0 and the code lands at index 1.
                int charIndex = getCharIndex(sCondSql, "\"", 3);
                condBuf = condBuf.insert(charIndex + 1, portArray[index]);
                // Only QUERY and FrmType reach the per-port query; other paraDict entries are not
                // passed to it.
                paraMap.put("QUERY", condBuf.toString());
                paraMap.put("FrmType", "DZHMX");
                portDetailInfo = serviceDao.getBalanceBookByDay(paraMap);

                // Passing index works as the segment count because, after that many ports, every
                // merged row already holds that many segments.
                concatSameKeyMap(portDetailInfoMap, portDetailInfo, index);

            }

            HashMap<String, List<String>> portHzInfoMap = new HashMap<String, List<String>>();
            // The summary query gets the full paraDict and is merged as the last segment, after
            // all portArray.length port segments.
            portHzInfoMap = serviceDao.getSumBalanceBookByDay(paraDict);
            concatSameKeyMap(portDetailInfoMap, portHzInfoMap, portArray.length);


            // 根据科目代码过滤展示数据

            String kmCode = (String) paraDict.get("KMCode");
            if (kmCode == null || "".equals(kmCode)) {
                return portDetailInfoMap;
            }
            // KMCode holds '|'-separated code prefixes, escaped because split takes a regex. An
            // empty piece, as in "11||12", matches every row, since any string starts with "".
            String[] kmCodeArr = kmCode.split("\\|");
            List<String> kmList = new ArrayList<String>();
            if (kmCodeArr != null) {
                for (String str : kmCodeArr) {
                    kmList.add(str);
                }
            }
            getShowKm(kmList, portDetailInfoMap);

        } catch (Exception ex) {
            // Any failure is logged and rethrown as ErrorMessageException, with text built for
            // code "0002" and the original message as the Mes argument.
            Map<String, String> args = new HashMap<String, String>();
            args.put("Mes", ex.getMessage());
            String errorMessage = ReturnInfoGenerator.getExtErr("0002", "balanceTable", args);
            Logger logger = LogManager.getLogger(this.getClass());
            logger.log(ex.getMessage());
            throw new ErrorMessageException(ex, errorMessage);
        }

        return portDetailInfoMap;
    }

    /**
     * 根据配置科目查询展示的行
     * @param kmCodeList
     * @param portDetailInfoMap
     */
    private void getShowKm(List<String> kmCodeList, HashMap<String, List<String>> portDetailInfoMap) {
        // Filters each list in place. put on a key that already exists is not a structural change
        // to a HashMap, so it is allowed while iterating entrySet.
        Iterator iter = portDetailInfoMap.entrySet().iterator();
        while (iter.hasNext()) {
            List<String> infoListNew = new ArrayList<String>();
            Map.Entry entry = (Map.Entry) iter.next();
            List<String> infoList = (List<String>) entry.getValue();  // 展示行

            for (int n = 0; n < infoList.size(); n++) {
                // 截取科目代码
                int locationIndex = getCharIndex(infoList.get(n), "\t", 1);
                // The code is the text before the first tab; a row with no tab yields an empty
                // code, which only an empty filter piece matches.
                String kmName = infoList.get(n).substring(0, locationIndex);

                // 判断是否匹配科目
                for (String str : kmCodeList) {
                    // Prefix matching keeps a row once when any configured code matches it.
                    // Example: with filters "1" and "11", a row for subject 1102 is added once.
                    if (kmName.startsWith(str)) {
                        infoListNew.add(infoList.get(n));
                        break;
                    }
                }
            }
            portDetailInfoMap.put((String) entry.getKey(), infoListNew);
        }
    }

    /**
     * 合并相同key集合
     * @param portDetailInfoMap
     * @param portDetailInfo
     * @param segCount 已合并的段数
     */
    private void concatSameKeyMap(HashMap<String, List<String>> portDetailInfoMap, HashMap<String, List<String>> portDetailInfo, int segCount) {
        // A key not yet in the accumulator takes the new list as is. A key in both maps gets a
        // row-by-row merge, and keys only in the accumulator keep their old list.
        Iterator iter = portDetailInfo.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (portDetailInfoMap.containsKey(entry.getKey())) {
                // key相同，值不同，进行合并
                List<String> listOne = portDetailInfoMap.get(entry.getKey());
                List<String> listTwo = (List<String>) entry.getValue();
                // 进行合并
                listOne = concatStr(listOne, listTwo, segCount);
                portDetailInfoMap.put((String) entry.getKey(), listOne);
            } else {
                portDetailInfoMap.put((String) entry.getKey(), (List<String>) entry.getValue());
            }
        }
    }

    /**
     * 合并展示行数
     * @param listOne  上一段展示行集合
     * @param listTwo  下一段展示行集合
     * @param segCount 上一段每行已合并的段数
     */
    private List<String> concatStr(List<String> listOne, List<String> listTwo, int segCount) {
        // 相同科目名称的合并
        List<String> concatList = new ArrayList<String>();
        // Output order is listTwo's rows, then rows found only in listOne. With segCount 2 and P
        // as a padding segment, a code in both lists gives one/two. A code only in listTwo gives
        // P/P/two, and a code only in listOne gives one/P.
        for (int index = 0; index < listTwo.size(); index++) {
            String strTwo = listTwo.get(index);
            // 取出科目名称
            int locationIndex = getCharIndex(strTwo, "\t", 1);
            String subNameTwo = strTwo.substring(0, locationIndex);
            boolean flag = false;
            int indexConcat = 0;
            // Only the first listOne row with the same code is used.
            for (int i = 0; i < listOne.size(); i++) {
                String strOne = listOne.get(i);
                // 取出科目名称
                int locationIndexOne = getCharIndex(strOne, "\t", 1);
                String subNameOne = strOne.substring(0, locationIndexOne);
                if (subNameTwo.equals(subNameOne)) {
                    flag = true;
                    indexConcat = i;
                    break;
                }
            }
            if (flag) {
                String resultStr = listOne.get(indexConcat) + "/" + listTwo.get(index);
                concatList.add(resultStr);
            } else {
                // 进行补0
                if (getCharIndex(strTwo, "\t", 1) != 0) {
                    // Reached only when the first tab is past index 0, so rows with no tab or a
                    // leading tab are dropped. The row needs at least four tabs, because a missing
                    // tab makes getCharIndex return 0 and substring throws.
                    String kmName = strTwo.substring(getCharIndex(strTwo, "\t", 1) + 1, getCharIndex(strTwo, "\t", 2));
                    String parentKm = strTwo.substring(getCharIndex(strTwo, "\t", 2) + 1, getCharIndex(strTwo, "\t", 3));
                    String curyName = strTwo.substring(getCharIndex(strTwo, "\t", 3) + 1, getCharIndex(strTwo, "\t", 4));
                    // Padding is a fresh Bal with only code, parent, name and currency, so its
                    // figures come from the Bal defaults.
                    Bal ben_Bal = new Bal();
                    ben_Bal.setC_KM_Code(subNameTwo);
                    ben_Bal.setC_KM_Code_P(parentKm);
                    ben_Bal.setC_KM_Name(kmName);
                    ben_Bal.setC_DC_Name(curyName);
                    String balStr = BalTools.buildAttrToStr(ben_Bal);
                    // 之前合并的每一段各补一段空数据
                    StringBuffer padBuf = new StringBuffer();
                    // One padding segment per earlier segment keeps this row aligned with rows
                    // that were present from the start.
                    for (int n = 0; n < segCount; n++) {
                        padBuf.append(balStr).append("/");
                    }
                    concatList.add(padBuf + listTwo.get(index));
                }
            }
        }
        for (int i = 0; i < listOne.size(); i++) {
            String strOne = listOne.get(i);
            String subNameOne = strOne.substring(0, getCharIndex(strOne, "\t", 1));
            boolean found = false;
            for (String strTwo : listTwo) {
                if (subNameOne.equals(strTwo.substring(0, getCharIndex(strTwo, "\t", 1)))) {
                    found = true;
                    break;
                }
            }
            // Rows only in the older list get one padding segment for the new list, under the same
            // tab rules as above.
            if (!found && getCharIndex(strOne, "\t", 1) != 0) {
                Bal ben_Bal = new Bal();
                ben_Bal.setC_KM_Code(subNameOne);
                ben_Bal.setC_KM_Code_P(strOne.substring(getCharIndex(strOne, "\t", 2) + 1, getCharIndex(strOne, "\t", 3)));
                ben_Bal.setC_KM_Name(strOne.substring(getCharIndex(strOne, "\t", 1) + 1, getCharIndex(strOne, "\t", 2)));
                ben_Bal.setC_DC_Name(strOne.substring(getCharIndex(strOne, "\t", 3) + 1, getCharIndex(strOne, "\t", 4)));
                concatList.add(strOne + "/" + BalTools.buildAttrToStr(ben_Bal));
            }
        }
        // 进行合并展示
        return concatList;
    }

    /**
     * 取出字符第countNum次出现的下标位置，未找到时返回0
     * @param sCondSql
     * @param str
     * @param countNum
     */
    private int getCharIndex(String sCondSql, String str, int countNum) {
        // Returns the index of the countNum-th occurrence of the one-character str; for example,
        // the second tab in a\tb\tc is at index 3. Not found also gives 0, the same as a match at
        // index 0, which is why callers test != 0 before slicing. A longer str never matches.
        int count = 0;
        int locationIndex = 0;
        for (int index = 0; index < sCondSql.length(); index++) {
            if (str.equals((String.valueOf(sCondSql.charAt(index))))) {
                count++;
            }
            if (count == countNum) {
                locationIndex = index;
                break;
            }
        }
        return locationIndex;
    }

}
