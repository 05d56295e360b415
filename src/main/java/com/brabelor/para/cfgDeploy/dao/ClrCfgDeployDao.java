/*
 * Loads check item rows for a paged query and fills in each row's configuration code and name. For
 * every row it first asks the clear data check service for a code-to-name map. When that map is
 * empty it falls back to two lookup maps held on the instance: item id to config code from
 * Registry.xml, and config code to name from T_V_IMP_DEPLOY. queryByConditionPage fills both maps
 * through getImpCfgClearItemMap and getCfgName before its row loop, and entries stay in them
 * between calls.
 */
package com.brabelor.para.cfgDeploy.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.FileStorePathUtil;
import com.brabelor.framework.api.util.SAXReaderUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.para.cfgDeploy.pojo.ClrCfgDeploy;
import com.brabelor.uco.clear.datacheck.IClearDataCheckService;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class ClrCfgDeployDao extends GeneralDao{

	/**
	 * Holds the same builder the superclass gets, kept with its concrete type so getCfgName's SQL
	 * can be reached; the constructor cast throws ClassCastException for any other SQLBuilder.
	 */
	private ClrCfgDeploySqlBuilder sqlBuilder = null;

	/**
	 * Item id to config code, read from Registry.xml; a later interface with the same id
	 * overwrites an earlier one.
	 */
	private Map<String, String> codeMap = new HashMap<String, String>();

	/**
	 * Config code to config name, read from T_V_IMP_DEPLOY.
	 */
	private Map<String, String> cfgNameMap = new HashMap<String, String>();

	public ClrCfgDeployDao(DbPool con, SQLBuilder sqlBuilder) {
        super(con, sqlBuilder);
        this.sqlBuilder = (ClrCfgDeploySqlBuilder) sqlBuilder;
    }

	/**
	 * Builds the condition SQL, wraps it for the page and maps every row to a pojo of clazz. Any
	 * failure is rethrown as DataAccessException with the message prefixed by 查询失败：, and the
	 * result set, statement and connection are closed in finally either way.
	 */
	@SuppressWarnings("rawtypes")
	@Override
    public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page,
        Class<?> clazz) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
            rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            sql = sqlbuilder.getQueryConditionSql(paraNameList);
            sql = buildPagingSql(sql, page);
            pstmt = conn.prepareStatement(sql);
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                paraNameList.remove(paraNameList.size() - 1);
            }
            rs = pstmt.executeQuery();
            // This instance only serves to read the property descriptors once for the whole loop,
            // so clazz needs a public no-arg constructor.
            BasePojo pojo = (BasePojo) clazz.newInstance();
            PropertyDescriptor props[] = PojoUtils.getPropertyDescriptors(pojo);
            // 清算数据核对服务
    		IClearDataCheckService clearDataCheckService = (IClearDataCheckService) YssServiceFactory
    				.getInstance().createService(IClearDataCheckService.class);
    		StringBuffer cfgCode = null;
    		StringBuffer cfgName = null;
    		// 循环前先将映射文件与配置表中的数据查出后存在Map中
    		getImpCfgClearItemMap();
    		getCfgName();
    		while (rs.next()) {
                BasePojo t = setResultSet(rsTools, rs, clazz, props);
                getConvertKey(props, t);
                // The cast requires clazz to be ClrCfgDeploy or a subclass; otherwise the
                // ClassCastException surfaces as DataAccessException.
                ClrCfgDeploy clrCfgDeploy = (ClrCfgDeploy) t;
                // 查询cfgCode映射的记录
        		String cleardId = clrCfgDeploy.getC_IC_Code();
    			// 清算数据核对服务获取配置代码、配置名称信息
    			Map<String, String> cfgInfo = clearDataCheckService.getInterInfoMap(cleardId);
    			// A null or empty service result selects the fallback: Registry.xml gives the code
    			// and T_V_IMP_DEPLOY gives the name. Both are set only when a non-empty name is
    			// found, so rows without a mapping keep what setResultSet loaded.
    			if (cfgInfo == null || cfgInfo.size() == 0) {
    				// 文件中获取当前id所对应的配置代码code
    				if (codeMap.containsKey(cleardId)) {
    					String cfg_code = codeMap.get(cleardId);
    					// 根据配置代码code当做主键在表中查相对应的配置名称name
    					String cfg_name = cfgNameMap.get(cfg_code);
    					if (!StringUtil.IsNullOrEmpty(cfg_name)) {
    						clrCfgDeploy.setC_CFG_CODE(cfg_code);
    						clrCfgDeploy.setC_CFG_NAME(cfg_name);
    					}
					}
    			} else {
    				// 执行一对多，一行中可能有多个配置代码以分隔符连接
    				cfgCode = new StringBuffer();
    				cfgName = new StringBuffer();
    				// Example: a service map {A=Alpha, B=Beta} yields the code A<sep>B and the
    				// name Alpha<sep>Beta, following the map's own iteration order.
    				for (java.util.Map.Entry<String, String> map : cfgInfo
    						.entrySet()) {
    					cfgCode.append(map.getKey()).append(
    							VocabularyConsts.splitMark);
    					cfgName.append(map.getValue()).append(
    							VocabularyConsts.splitMark);
    				}
    				// The map is non-empty in this branch, so each buffer holds at least one
    				// entry; deleting the last character removes the separator appended after the
    				// final entry.
    				cfgCode.deleteCharAt(cfgCode.length() - 1);
    				cfgName.deleteCharAt(cfgName.length() - 1);
    				clrCfgDeploy.setC_CFG_CODE(cfgCode.toString());
    				clrCfgDeploy.setC_CFG_NAME(cfgName.toString());
    			}
                pojoList.add(clrCfgDeploy);
            }
        } catch (Exception ex) {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        return pojoList;
    }

	/**
	 * 获取接口配置信息
	 * 两个Map分别存储映射表与接口配置表信息，将字段放入sql之后，根据映射表信息找到配置代码，再根据配置代码code在查询的时候Map中取其name，
	 * 最后返回封装的ClrCfgDeploy
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getImpCfgClearItemMap(){
		// Registry.xml is looked up under the yssclear/config file store directory, and a missing
		// file returns quietly with codeMap unchanged.
		FileStorePathUtil fileStorePathUtil = new FileStorePathUtil(
				"yssclear/config");
		String registoryFilePath = fileStorePathUtil.getFilePath()
				+ "/Registry.xml";
		File xmlFile = new File(registoryFilePath);
		if (!xmlFile.exists()) {
			return;
		}
		try {
			SAXReaderUtil saxUtil = new SAXReaderUtil();
			Document doc = saxUtil.readDocument(xmlFile);
			Element root = doc.getRootElement();
			Element intsElement = root.element("interfaces");
			Iterator<Element> iterator = intsElement.elementIterator("interface");
			while (iterator.hasNext()) {
				Element intElement = iterator.next();
				String cleardId = intElement.attributeValue("id");
				String cfgCode = intElement.attributeValue("cfgCode");
				// Interfaces without a cfgCode attribute are skipped and never enter codeMap.
				if (StringUtil.IsNullOrEmpty(cfgCode)) {
					continue;
				}
				codeMap.put(cleardId, cfgCode);
			}
		} catch (DocumentException e) {
			// Parse failures are only logged, and codeMap keeps whatever it held before.
			logger.log("读取接口注册信息时失败!", e);
		}

	}
	
	/**
	 * 查库C_CFG_NAME存在Map<C_CFG_CODE, C_CFG_NAME>中
	 */
	public void getCfgName() {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			String sql = sqlBuilder.getCfgName();
			pst = conn.prepareStatement(sql);
			// 执行查询
			rs = pst.executeQuery();
			// Duplicate C_CFG_CODE rows overwrite each other, so the last row read wins.
			while (rs.next()) {
				cfgNameMap.put(rs.getString("C_CFG_CODE"),
						rs.getString("C_CFG_NAME"));
			}
		} catch (Exception ex) {
			// 查询失败时忽略，保留已有的配置名称
		} finally {
			// Resources are closed in the reverse order of opening, also when the query fails.
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
