package com.brabelor.framework.copyfile.util;

import com.brabelor.framework.api.common.pi.IApplication;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies a file the program wrote to the other servers of the application, so a download can be
 * served by any of them. The other servers' upload roots are listed in the System property
 * &lt;appCode&gt;.servers (paths separated by ','); with none listed the program is the only server.
 */
public class CopyFileUtil {

	private CopyFileUtil() {
	}

	public static void copyFileToDiffAppServer(String filePath, String folder, IApplication app) {
		// For app code X the property read is "X.servers"; without it nothing is copied.
		String servers = System.getProperty(app.getAppCode() + ".servers");
		if (servers == null || servers.trim().isEmpty()) {
			return;
		}
		File source = new File(filePath);
		// Roots are trimmed and blank entries skipped. The file keeps its name under root/folder
		// and replaces one already there.
		for (String root : servers.split(",")) {
			if (root.trim().isEmpty()) {
				continue;
			}
			File dir = new File(root.trim(), folder);
			// The mkdirs result is not checked; a folder that cannot be made shows up as a copy
			// failure.
			dir.mkdirs();
			try {
				Files.copy(source.toPath(), new File(dir, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException ex) {
				// The first failing server stops the loop; servers listed after it get no copy.
				throw new UncheckedIOException("复制文件到" + dir + "失败：" + ex.getMessage(), ex);
			}
		}
	}
}
