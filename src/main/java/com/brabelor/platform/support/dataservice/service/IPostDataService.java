package com.brabelor.platform.support.dataservice.service;

import java.util.List;

import com.brabelor.framework.api.common.co.Post;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 岗位数据服务。
 */
public interface IPostDataService {

	/** 可见某面板的岗位 */
	List<Post> getPostByPanel(String panelCode) throws ServiceException;
}
