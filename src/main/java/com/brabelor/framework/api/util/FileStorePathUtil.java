/*
 * Resolves a relative storage folder against the program's working directory.
 */
package com.brabelor.framework.api.util;

import java.io.File;

/**
 * 服务器文件存放路径：相对路径落在程序的工作目录（user.dir）下
 */
public class FileStorePathUtil {

	private final String relativePath;

	public FileStorePathUtil(String relativePath) {
		this.relativePath = relativePath;
	}

	/**
	 * 存放目录的绝对路径，以分隔符结尾
	 */
	public String getFilePath() {
		// Reads user.dir again on each call, and the trailing separator lets callers append a file
		// name directly.
		return new File(System.getProperty("user.dir"), relativePath).getAbsolutePath() + File.separator;
	}
}
