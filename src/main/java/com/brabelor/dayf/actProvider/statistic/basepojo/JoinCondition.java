/*
 * Holds the parts of one join for a statistics query: the join type keyword, the table aliases (A
 * and B by default), the joined table text, the relation and display column lists, and positional
 * parameters. Callers fill it through the add and set methods and read the same live lists back
 * through the getters. Nothing here builds SQL itself.
 */
package com.brabelor.dayf.actProvider.statistic.basepojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接查询：设置连接表，连接条件等
 */
public class JoinCondition {

	/**
	 * Each constant carries the SQL keyword text that toString returns, so a constant can be
	 * concatenated straight into a statement; for example, LEFT_JOIN prints as "LEFT JOIN", not as
	 * the constant name.
	 */
	public enum JoinType{
		JOIN("JOIN"),
		INNER_JOIN("INNER JOIN"),
		LEFT_JOIN("LEFT JOIN"),
		RIGHT_JOIN("RIGHT JOIN"),
		FULL_JOIN("FULL JOIN");

		private String value;
		JoinType(String value)
		{
			this.value = value;
		}
		public String toString()
		{
			return this.value.toString();
		}
	}
	private List<String> relaFields = new ArrayList<String>();//关系字段
	private List<String> showFields = new ArrayList<String>();//显示字段
	private List<Object> paramList = new ArrayList<Object>();

	private String mainId = "A";//主表的标志
	private String joinId = "B";//需要join的表标志
	private String joinBlock = "";//连接查询的表
	/**
	 * Stays null until it is set through the one-argument constructor or setJoinType; the
	 * no-argument constructor leaves no join type chosen.
	 */
	private JoinType joinType = null;//连接查询类型:JOIN,INNER_JOIN,LEFT_JOIN,RIGHT_JOIN,FULL_JOIN
	private boolean isGroup = false;//根据连接字段是否分组

	public JoinCondition() {
	}
	public JoinCondition(JoinType joinType)
	{
		this.setJoinType(joinType);
	}
	
	public String getMainId() {
		return mainId;
	}
	/**
	 * 主表的标志，默认为A
	 * @param mainId
	 */
	public void setMainId(String mainId) {
		this.mainId = mainId;
	}
	public String getJoinId() {
		return joinId;
	}
	/**
	 * 被连接的表的标志，默认为B
	 * @param joinId
	 */
	public void setJoinId(String joinId) {
		this.joinId = joinId;
	}
	public String getJoinBlock() {
		return joinBlock;
	}
	public void setJoinBlock(String joinBlock) {
		this.joinBlock = joinBlock;
	}
	public JoinType getJoinType() {
		return joinType;
	}
	public void setJoinType(JoinType joinType) {
		this.joinType = joinType;
	}
	public boolean isGroup() {
		return isGroup;
	}
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	/**
	 * 添加连接关系字段
	 * @param fieldName
	 */
	public void addRelaField(String fieldName)
	{
		// Null names are dropped, so the list holds only non-null names, while duplicates are
		// kept.
		if(fieldName != null)
			this.relaFields.add(fieldName);
	}
	/**
	 * 添加关系字段
	 * @param fieldNames
	 */
	public void addRelaFields(String[] fieldNames)
	{
		// An empty array returns at once, and a null array throws when its length is read. Each
		// element goes through addRelaField, so null entries are skipped.
		if(this.relaFields == null || fieldNames.length == 0)
			return;
		for(String fieldName:fieldNames)
		{
			this.addRelaField(fieldName);
		}
	}
	/**
	 * Returns the live list, so changes made by the caller alter this condition.
	 */
	public List<String> getRelaFields() {
		return relaFields;
	}
	/**
	 *判断是否存在关系字段
	 * @param fieldName
	 * @return
	 */
	public boolean isRelaFieldExists(String fieldName)
	{
		// List.indexOf matches by equals, so the test is case-sensitive, and a null name is never
		// found because nulls are never added.
		return this.relaFields.indexOf(fieldName)!=-1;
	}
	/**
	 * 添加显示的字段
	 * @param fieldName
	 */
	public void addShowField(String fieldName)
	{
		if(fieldName != null)
			this.showFields.add(fieldName);
	}
	/**
	 * 添加显示字段
	 * @param fieldNames
	 */
	public void addShowFields(String[] fieldNames)
	{
		if(this.showFields == null || fieldNames.length == 0)
			return;
		for(String fieldName:fieldNames)
		{
			this.addShowField(fieldName);
		}
	}
	
	public List<String> getShowFields() {
		return showFields;
	}
	/**
	 *判断是否存在显示字段
	 * @param fieldName
	 * @return
	 */
	public boolean isShowFieldExists(String fieldName)
	{
		return this.showFields.indexOf(fieldName)!=-1;
	}
	/**
	 * 添加查询的参数
	 * @param param
	 */
	public void addParam(Object param)
	{
		// Null parameters are kept, so each value stays at its own placeholder and binds as NULL.
		this.paramList.add(param);
	}
	/**
	 * 批量添加参数
	 * @param params
	 */
	public void addParams(Object[] params)
	{
		// Each element goes through addParam, so null entries inside the array are kept in their
		// order, unlike the field-name adders, which skip them.
		if(this.paramList == null || params.length == 0)
			return;
		for(Object param:params)
		{
			this.addParam(param);
		}
	}

	/**
	 * Returns the live list, whose order must match the placeholder order of the statement it is
	 * bound to.
	 */
	public List<Object> getParams() {
		return paramList;
	}
}
