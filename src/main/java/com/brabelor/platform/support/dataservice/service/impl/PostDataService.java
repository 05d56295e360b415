/*
 * Lists the posts that can see a given panel, mapping rows of T_S_POST onto Post through
 * DataServiceDb.list.
 */
package com.brabelor.platform.support.dataservice.service.impl;

import com.brabelor.framework.api.common.co.Post;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.platform.support.dataservice.service.IPostDataService;

import dataservice.service.impl.DataServiceDb;

import java.util.List;

/**
 * 岗位数据服务：岗位取自T_S_POST，岗位可见的面板取自T_S_POST_PANEL。
 */
public class PostDataService implements IPostDataService {

	@Override
	public List<Post> getPostByPanel(String panelCode) throws ServiceException {
		// EXISTS rather than a join returns each post once even when several link rows tie it to
		// the panel; results are sorted by post code.
		return DataServiceDb.list("SELECT P.* FROM T_S_POST P WHERE EXISTS (SELECT 1 FROM T_S_POST_PANEL R"
				+ " WHERE R.C_POST_CODE = P.C_POST_CODE AND R.C_PANEL_CODE = ?) ORDER BY P.C_POST_CODE", Post.class,
				panelCode);
	}
}
