/*
 * Answers lookup and classification questions about portfolios, portfolio classes, securities,
 * cash accounts, security varieties and accounting items by reading the shared CacheManager
 * caches, and runs two small JDBC operations on a connection the caller supplies. Portfolio checks
 * fetch the Port through getPort and compare one field; class checks walk the PortCls list from
 * getPortClsList, optionally filtered by class type and by isClsWDQ. calcOffsetDate wraps
 * HolidaysAide to shift a date by working or natural days. The class holds no state, and neither
 * JDBC method commits or closes the connection.
 */
package com.brabelor.dayf.act.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import com.brabelor.cache.CaCache;
import com.brabelor.cache.DaiCache;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.Dai;
import dataservice.comm.pojo.PortCls;
import dataservice.comm.pojo.SecBase;
import dataservice.comm.pojo.SecVar;

/**
 * 核算公共方法：组合、分级组合、证券、现金账户、科目等基础信息的判断与读取（取自缓存），
 * 以及交易数据状态的更新。
 */
public class ActUtil {

	/** 分级类型：创新型分级（场内/场外份额） */
	public static final String PCT_CREAT = "PCT_CREAT";

	/** 分级类型：多币种份额 */
	public static final String PCT_CURY = "PCT_CURY";

	/** 分级类型：RQFII份额 */
	public static final String PCT_RQFII = "PCT_RQFII";

	/** 分级类型：港股通（沪港深）份额 */
	public static final String PCT_CHHK = "PCT_CHHK";

	/** 交易数据状态：已处理（到期、回转等已生成核算数据） */
	public static final String STATE_YHZ = "YHZ";

	/**
	 * 取组合信息
	 * 
	 * @param port 组合代码
	 * @return 组合，不存在时为null
	 */
	public static Port getPort(String port) {
		// The cast requires that the PORT group is registered as a PortCache; any other cache type
		// makes this throw ClassCastException.
		PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		return cache.getCacheByKey(port);
	}

	/**
	 * 取组合的本位币
	 * 
	 * @param port 组合代码
	 * @return 本位币代码，组合不存在时为空格
	 */
	public static String getPortCury(String port) {
		Port portPojo = getPort(port);
		// A portfolio that exists but has no currency also falls back to Blank, so callers never
		// receive null here.
		if (portPojo == null || portPojo.getC_DC_CODE() == null) {
			return VocabularyConsts.Blank;
		}
		return portPojo.getC_DC_CODE();
	}

	/**
	 * 组合是否属于某一资产类别（如货币基金CLS_HB、ETF基金CLS_ETF、联接基金CLS_LJ）
	 * 
	 * @param port 组合代码
	 * @param cls 资产类别
	 * @return 是否属于
	 */
	public static boolean isBelongTo(String port, String cls) {
		Port portPojo = getPort(port);
		// A null class code returns false before any comparison; calling equals on cls means a
		// portfolio with no class code simply does not match.
		if (portPojo == null || cls == null) {
			return false;
		}
		return cls.equals(portPojo.getC_DAT_CLS());
	}

	/**
	 * 组合是否属于某一资产类型（如ASS_RQFII、ASS_SBJJ）
	 * 
	 * @param port 组合代码
	 * @param assType 资产类型
	 * @return 是否属于
	 */
	public static boolean isPortBelongTo(String port, String assType) {
		Port portPojo = getPort(port);
		if (portPojo == null || assType == null) {
			return false;
		}
		return assType.equals(portPojo.getC_DAT_CODE());
	}

	/**
	 * 取组合下的分级组合
	 */
	private static List<PortCls> getPortClsList(String port) {
		PortClsCache cache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
		// isClssPort and the class-type checks use this result without a null check, so they
		// depend on it returning a list, possibly empty, for a portfolio that has no classes.
		return cache.getCashListByPort(port);
	}

	/**
	 * 组合是否为分级组合（设有分级）
	 * 
	 * @param port 组合代码
	 * @return 是否分级组合
	 */
	public static boolean isClssPort(String port) {
		return !getPortClsList(port).isEmpty();
	}

	/**
	 * 组合的分级中是否有某一分级类型
	 */
	private static boolean hasClsType(String port, String clsType) {
		for (PortCls portCls : getPortClsList(port)) {
			// Calling equals on the requested type means a class with no type fails to match
			// instead of throwing.
			if (clsType.equals(portCls.getC_DV_PORT_CLS_TYPE())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 组合的分级中是否有某一分级类型在指定日期未到期（已上市且未下市、未清算）
	 */
	private static boolean hasClsTypeWDQ(String port, String clsType, Date date) {
		// Scans every class, not just the first match, because one class of the right type may
		// have expired while another is still live.
		for (PortCls portCls : getPortClsList(port)) {
			if (!clsType.equals(portCls.getC_DV_PORT_CLS_TYPE())) {
				continue;
			}
			if (isClsWDQ(portCls, date)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 分级在指定日期是否未到期
	 */
	private static boolean isClsWDQ(PortCls portCls, Date date) {
		if (date == null) {
			// A null date treats every class as live, so isClssPortWDQ(port, null) gives the same
			// answer as isClssPort.
			return true;
		}
		// A class stops counting as live only when dateDiff from its delist date to the given date
		// is positive; on the same day the difference is zero, so a class is still live on its
		// delist day. The liquidation date below follows the same rule.
		if (portCls.getD_OFF_LIST() != null && YssFun.dateDiff(portCls.getD_OFF_LIST(), date) > 0) {
			return false;
		}
		if (portCls.getD_LIQUID_DATE() != null && YssFun.dateDiff(portCls.getD_LIQUID_DATE(), date) > 0) {
			return false;
		}
		return true;
	}

	/**
	 * 是否为创新型分级组合
	 */
	public static boolean isClssPort_Innovation(String port) {
		return hasClsType(port, PCT_CREAT);
	}

	/**
	 * 是否为多币种分级组合
	 */
	public static boolean isClssPort_Curry(String port) {
		return hasClsType(port, PCT_CURY);
	}

	/**
	 * 是否为RQFII分级组合
	 */
	public static boolean isClssPort_Rqfii(String port) {
		return hasClsType(port, PCT_RQFII);
	}

	/**
	 * 是否为港股通分级组合
	 */
	public static boolean isClssPort_Chhk(String port) {
		return hasClsType(port, PCT_CHHK);
	}

	/**
	 * 指定日期是否为未到期的分级组合（至少有一个分级未下市、未清算）
	 */
	public static boolean isClssPortWDQ(String port, Date date) {
		// Does not filter by class type: any class of any type that is still live on the date
		// makes the result true.
		for (PortCls portCls : getPortClsList(port)) {
			if (isClsWDQ(portCls, date)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 指定日期是否为未到期的RQFII分级组合
	 */
	public static boolean isClssPort_RqfiiWDQ(String port, Date date) {
		return hasClsTypeWDQ(port, PCT_RQFII, date);
	}

	/**
	 * ETF组合在指定日期是否设有场外（创新型）份额
	 * 
	 * @param conn 数据库连接
	 * @param port 组合代码
	 * @param date 日期
	 * @return 是否
	 * @throws SQLException
	 */
	public static boolean isKfcwETF(Connection conn, String port, Date date) throws SQLException {
		// Reads the table directly instead of the cache. It counts approved creative-type classes
		// whose list date is empty or on or before the given date, and it ignores the delist and
		// liquidation dates that isClsWDQ checks.
		String sql = "SELECT COUNT(1) AS CNT FROM T_P_AA_PORT_CLS WHERE C_PORT_CODE = ? AND C_DV_PORT_CLS_TYPE = ? "
				+ "AND N_CHECK_STATE = 1 AND (D_TO_LIST IS NULL OR D_TO_LIST <= ?)";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, PCT_CREAT);
			pst.setDate(3, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			// COUNT returns one row, so rs.next() is true in normal cases; the result is true only
			// when at least one class matched.
			return rs.next() && rs.getInt("CNT") > 0;
		} finally {
			// Both closes run in finally, so the result set and the statement are released even
			// when the query throws. The result set is closed before its statement.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 取证券信息
	 * 
	 * @param secCode 证券代码
	 * @return 证券信息，不存在时为null
	 */
	public static SecBase getSecBase(String secCode) {
		SecBaseCache cache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		return cache.getCacheByKey(secCode);
	}

	/**
	 * 取现金账户信息
	 * 
	 * @param caCode 现金账户代码
	 * @return 现金账户，不存在时为null
	 */
	public static CashAcc getCashAccount(String caCode) {
		CaCache cache = (CaCache) CacheManager.getInstance().getCache(CacheGroup.CA);
		return cache.getCacheByKey(caCode);
	}

	/**
	 * 取现金账户类型
	 * 
	 * @param caCode 现金账户代码
	 * @return 账户类型，账户不存在时为空格
	 */
	public static String getCashAccountType(String caCode) {
		// Null or whitespace-only codes return Blank without touching the cache.
		if (caCode == null || caCode.trim().length() == 0) {
			return VocabularyConsts.Blank;
		}
		CashAcc ca = getCashAccount(caCode);
		if (ca == null || ca.getC_DV_ACC_TYPE() == null) {
			return VocabularyConsts.Blank;
		}
		return ca.getC_DV_ACC_TYPE();
	}

	/**
	 * 取证券品种的上级品种
	 * 
	 * @param secVar 证券品种
	 * @return 上级品种，没有时为空格
	 */
	public static String getParentSecVar(String secVar) {
		SecVarCache cache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
		SecVar var = cache.getCacheByKey(secVar);
		// A variety missing from the cache and a variety with no parent both give Blank.
		if (var == null || var.getC_DA_CODE_P() == null) {
			return VocabularyConsts.Blank;
		}
		return var.getC_DA_CODE_P();
	}

	/**
	 * 取核算科目信息
	 * 
	 * @param actItem 核算科目代码
	 * @return 核算科目
	 */
	public static Dai getActItem(String actItem) {
		DaiCache cache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
		return cache.getCacheByKey(actItem);
	}

	/**
	 * 列表是否有数据（估值行情按组处理时，有数据的组才处理）
	 */
	public static boolean listIsNullOrEmptiy(List<?> list) {
		// Returns true only when the list is non-null and holds at least one element; null or
		// empty gives false.
		return list != null && !list.isEmpty();
	}

	/**
	 * 按基准日、节假日代码、顺延日类型与偏离天数计算偏离日期
	 * 
	 * @param markDate 基准日
	 * @param holidayCode 节假日代码
	 * @param offsetDayType 日期类型（工作日、自然日、自然日遇节假日顺延）
	 * @param offsetDays 偏离天数
	 * @return 偏离日期，参数不全时为null
	 * @throws IllegalStateException 节假日数据读取失败时
	 */
	public static Date calcOffsetDate(Date markDate, String holidayCode, String offsetDayType, int offsetDays) {
		// Any missing argument gives null instead of an exception, so callers must handle a null
		// date.
		if (markDate == null || holidayCode == null || offsetDayType == null) {
			return null;
		}
		Date offsetDate = null;
		try {
			// Type names are compared ignoring case; an unrecognised type matches no branch and
			// the method returns null.
			if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY)) {
				offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_WORK");
			} else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NATURAL)) {
				offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_NATURE");
			} else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NA_WD)) {
				// Counts natural days first. Only if the resulting date is not a working day is it
				// moved by one working day, so a target that already falls on a working day is
				// returned as computed.
				offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_NATURE");
				if (!HolidaysAide.isWorkDay(offsetDate, holidayCode)) {
					offsetDate = HolidaysAide.getTargetDateOnHoliday(offsetDate, holidayCode, 1, "DATETYPE_WORK");
				}
			}
		} catch (YssException e) {
			// Wraps the checked YssException in an unchecked one, keeping the message and the
			// cause, so callers need not declare it.
			throw new IllegalStateException("按节假日计算偏离日期失败：" + e.getMessage(), e);
		}
		return offsetDate;
	}

	/**
	 * 将已生成核算数据的交易标为已处理（C_DV_STATE = 'YHZ'），查询待处理交易时不再取出
	 * 
	 * @param conn 数据库连接
	 * @param entityList 已处理的交易实体（按数据主键C_IDEN更新）
	 * @param tableName 交易表名
	 * @throws SQLException
	 */
	public static void updateTradeState(Connection conn, List<? extends BaseEntity> entityList, String tableName)
			throws SQLException {
		if (entityList == null || entityList.isEmpty()) {
			return;
		}
		// tableName is placed directly into the SQL text, so it must name a table that has
		// C_DV_STATE and C_IDEN columns.
		String sql = "UPDATE " + tableName + " SET C_DV_STATE = ? WHERE C_IDEN = ?";
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			for (BaseEntity entity : entityList) {
				// Skips null entities and entities without an ID, so no batch row ever binds a
				// null key.
				if (entity == null || entity.getID() == null) {
					continue;
				}
				pst.setString(1, STATE_YHZ);
				pst.setString(2, entity.getID());
				pst.addBatch();
			}
			// When every entity was skipped, an empty batch is executed. Updates take effect only
			// when the caller commits the connection.
			pst.executeBatch();
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}
}
