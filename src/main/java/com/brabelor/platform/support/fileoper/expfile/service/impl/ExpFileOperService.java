/*
 * Deletes exported files one path at a time. Missing paths and directories are skipped because
 * isFile is false for them. The first file that cannot be deleted stops the loop with an
 * IOException, and files deleted before it stay deleted.
 */
package com.brabelor.platform.support.fileoper.expfile.service.impl;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.brabelor.platform.support.fileoper.expfile.service.IExpFileOperService;

/**
 * 导出文件操作：删除导出的文件。
 */
public class ExpFileOperService implements IExpFileOperService {

	/** 删除每个路径上的文件；不存在的路径跳过，删不掉的文件报错 */
	@Override
	public void expFileDel(List<String> pathList) throws Exception {
		for (String path : pathList) {
			File file = new File(path);
			if (file.isFile() && !file.delete()) {
				throw new IOException("删除导出文件失败：" + path);
			}
		}
	}
}
