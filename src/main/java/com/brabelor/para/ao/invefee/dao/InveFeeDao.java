/*
 * Persists operating fees together with their child parameter rows and an optional voucher
 * relation. The overridden insert, updateById and deleteById run the generic GeneralDao operation
 * first and then write children on the same connection, keyed by the fee's ID in C_IDEN_RELA, so
 * they share the caller's transaction. On reads, setResultSet attaches each fee's parameters
 * through InveParaDao, which opens its own connection per fee. The code-based methods open their
 * own connections, and deleteByCode runs its two deletes in one transaction.
 */
package com.brabelor.para.ao.invefee.dao;

import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.vchrela.dao.VchRelaDao;
import com.brabelor.para.ao.vchrela.dao.VchRelaSqlBuilder;
import com.brabelor.para.ao.vchrela.pojo.VchRela;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * 运营费用设置Dao层
 */
public class InveFeeDao extends GeneralDao {

	/**
	 * Same object as the builder given to super, kept with its concrete type for the fee-specific
	 * SQL methods; the constructor cast fails for any other builder.
	 */
	private InveFeeSqlBuilder feeSqlBuilder = null;
	private InveParaDao paraDao = null;
	private VchRelaDao vchRelaDao = null;

	public InveFeeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		feeSqlBuilder = (InveFeeSqlBuilder) sqlBuilder;
		// Both child DAOs share this pool and get their own new builders, created once per fee
		// DAO.
		paraDao = new InveParaDao(pool, new InveParaSqlBuilder());
		vchRelaDao = new VchRelaDao(pool, new VchRelaSqlBuilder());
	}

	/**
	 * 增加运营费用，并以新ID为关联ID写入其参数与凭证关系
	 */
	@Override
	public <T extends BaseBean> String insert(T baseBean, Connection conn) throws DataAccessException {
		// The parent row is inserted first because its returned ID is the key written into every
		// child.
		String ciden = super.insert(baseBean, conn);
		InveFee fee = (InveFee) baseBean;
		List<InvePara> paraList = fee.getParaList();
		if (paraList != null && !paraList.isEmpty()) {
			for (InvePara para : paraList) {
				para.setC_IDEN_RELA(ciden);
				// Each parameter's own ID is blanked before insert, so only C_IDEN_RELA ties it to
				// the fee.
				para.setId("");
			}
			paraDao.insert(paraList, conn);
		}
		VchRela vchRela = fee.getVchRela();
		// A null vchRela skips the voucher relation; updateById and deleteById never write or
		// remove it.
		if (vchRela != null) {
			vchRela.setC_IDEN_RELA(ciden);
			vchRelaDao.insert(vchRela, conn);
		}
		return ciden;
	}

	/**
	 * 修改运营费用，其参数按本条ID先删后写
	 */
	@Override
	public <T extends BasePojo> void updateById(T pojo, Connection conn) throws DataAccessException {
		super.updateById(pojo, conn);
		InveFee fee = (InveFee) pojo;
		// A null or empty paraList leaves the stored parameters untouched; a non-empty one deletes
		// all stored rows for this ID and inserts the list in their place.
		if (fee.getParaList() != null && !fee.getParaList().isEmpty()) {
			deleteParas(fee.getId(), conn);
			for (InvePara para : fee.getParaList()) {
				para.setC_IDEN_RELA(fee.getId());
				para.setId("");
			}
			paraDao.insert(fee.getParaList(), conn);
		}
	}

	/**
	 * 删除运营费用及其参数
	 */
	@Override
	public <T extends BasePojo> void deleteById(T pojo, Connection conn) throws DataAccessException {
		// The fee row goes first and its parameters after, both on the caller's connection, so a
		// failure in deleteParas reaches the caller's transaction handling.
		super.deleteById(pojo, conn);
		deleteParas(pojo.getId(), conn);
	}

	/**
	 * Runs on the given connection and closes only the statement; committing and releasing conn
	 * stay with the caller.
	 */
	private void deleteParas(String relaId, Connection conn) {
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(new InveParaSqlBuilder().getDeleteByRelaIdSql());
			pstmt.setString(1, relaId);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除运营费用参数失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
		}
	}

	/**
	 * 查询出的运营费用带上其参数（按本条ID关联）
	 */
	@Override
	protected BasePojo setResultSet(ResultSetTools rsTools, ResultSet rs, Class<?> clazz) throws Exception {
		BasePojo pojo = super.setResultSet(rsTools, rs, clazz);
		// Rows without an ID get no parameter lookup; every other fee row costs one extra query on
		// its own connection.
		if (pojo instanceof InveFee && pojo.getId() != null && pojo.getId().trim().length() > 0) {
			((InveFee) pojo).setParaList(paraDao.queryByRelaId(pojo.getId()));
		}
		return pojo;
	}

	/**
	 * 组合已设置的运营费用算法代码，多个以逗号分隔
	 */
	public String getAlgoCodeByPort(String portCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder codes = new StringBuilder();
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(feeSqlBuilder.getAlgoCodeByPortSql());
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// A comma goes before every code but the first, so two codes give "A1,A2" and no
				// rows give the empty string.
				if (codes.length() > 0) {
					codes.append(",");
				}
				codes.append(rs.getString("C_ALGO_CODE"));
			}
			return codes.toString();
		} catch (Exception ex) {
			throw new DataAccessException("查询运营费用算法失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 按组合与费用代码批量审核（type=1）或反审核（type=0），返回更新的条数
	 */
	public int auditeInveFeeByCode(String portCode, String feeCode, int type) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(feeSqlBuilder.getAuditByCodeSql());
			String userCode = ContextFactory.getContext().getUserCode();
			pstmt.setInt(1, type);
			// Placeholders: 1 state, 2 checker, 3 check time, 4 port, 5 fee code. For type 0 the
			// checker and time are set to a single space instead of the current user and time.
			pstmt.setString(2, type == 0 ? " " : userCode);
			pstmt.setString(3, type == 0 ? " " : DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pstmt.setString(4, portCode);
			pstmt.setString(5, feeCode);
			return pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("审核运营费用失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 按组合与费用代码删除运营费用及其参数，返回删除的费用条数
	 */
	public int deleteByCode(String portCode, String feeCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		boolean bTrans = false;
		try {
			conn = this.loadNewConnection();
			// Auto-commit is off so both deletes commit together. bTrans stays true from here
			// until commit succeeds, and endTransFinal receives that flag in finally.
			conn.setAutoCommit(false);
			bTrans = true;
			// Parameters are deleted first: their SQL finds fee IDs through a subquery on the fee
			// table, which would match nothing once the fees were gone.
			pstmt = conn.prepareStatement(feeSqlBuilder.getDeleteParaByCodeSql());
			pstmt.setString(1, portCode);
			pstmt.setString(2, feeCode);
			pstmt.executeUpdate();
			// The first statement is closed before pstmt is reused, because finally closes only
			// the statement pstmt holds at the end.
			this.closeStatementFinal(pstmt);
			pstmt = conn.prepareStatement(feeSqlBuilder.getDeleteByCodeSql());
			pstmt.setString(1, portCode);
			pstmt.setString(2, feeCode);
			// Only the fee delete count is returned; deleted parameter rows are not counted.
			int count = pstmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			bTrans = false;
			return count;
		} catch (Exception ex) {
			throw new DataAccessException("删除运营费用失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
			this.endTransFinal(conn, bTrans);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 组合关联的已审核科目方案代码，多个以逗号分隔
	 */
	public String getKmPlanByPort(String portCode) throws Exception {
		// Unlike the other readers this method has no catch, so SQL errors propagate as thrown
		// rather than wrapped in DataAccessException.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder codes = new StringBuilder();
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(feeSqlBuilder.getKmPlanByPortSql());
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if (codes.length() > 0) {
					codes.append(",");
				}
				codes.append(rs.getString("C_PLAN_CODE"));
			}
			return codes.toString();
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
