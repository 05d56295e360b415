package com.brabelor.platform.support.fileoper.expfile.service;

import java.util.List;

/**
 * 导出文件操作服务。
 */
public interface IExpFileOperService {

	/** 删除导出的文件 */
	void expFileDel(List<String> pathList) throws Exception;
}
