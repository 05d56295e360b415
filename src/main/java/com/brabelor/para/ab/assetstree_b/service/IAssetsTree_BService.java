/*
 * Declares the product tree service. The tree and paged queries return a QueryRes, while the
 * lookups, the drag move or delete, and insert return plain values. Only getUserId declares
 * SQLException, so callers of the other methods get failures as unchecked exceptions, if any.
 */
package com.brabelor.para.ab.assetstree_b.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * 产品树形结构（树节点下挂的组合，T_P_AB_ASS_TR_SUB）服务。
 */
public interface IAssetsTree_BService extends IServiceBus {

	QueryRes queryPortRelaTree(HashMap<String, Object> paraMap, PageInation page);

	QueryRes getTreeViewData(HashMap<String, Object> paramMap);

	QueryRes getTreeViewOnlyData(HashMap<String, Object> paramMap);

	String getUserId(String quyCon) throws SQLException;

	String getCodeByCId(String id);

	String isSameAssetType(String portCode, String dragPortCode);

	int updateOrdelete(String id, String trCode, String isParent, String type);

	String insert(List<BasePojo> pojoList);
}
