package com.brabelor.data.ac.etfTbkBook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class EtfTbkBookDao extends GeneralDao {

	public EtfTbkBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * The value the sequence gave last on this connection (CURRVAL), e.g. the id of the row just
	 * inserted with sequenceName.nextval.
	 */
	public String getSequenceLastNumber(Connection conn, String sequenceName) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement("SELECT " + sequenceName + ".CURRVAL AS SEQ FROM DUAL");
			rs = pst.executeQuery();
			String number = "";
			if (rs.next()) {
				number = rs.getString("SEQ");
			}
			return number;
		} catch (Exception ex) {
			throw new DataAccessException("查询序列失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}
}
