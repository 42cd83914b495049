// Stand-in for the IBPS platform's file-place helper (com.lc.ibps.base.web.util.AppFileUtil): paths under the
// files root (setting ibps.file.root, default <java.io.tmpdir>/ibps-form) and unzipping an upload there.
package com.lc.ibps.base.web.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.web.multipart.MultipartFile;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.ZipUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

public class AppFileUtil {

	public static final String TEMP_PATH = "temp";

	public static String getRealPath(String path) {
		String root = AppUtil.getProperty("ibps.file.root", System.getProperty("java.io.tmpdir") + File.separator + "ibps-form");
		return new File(root, path).getAbsolutePath();
	}

	/** unzips the uploaded zip into a new directory under the temp path and returns that directory */
	public static String unZipFile(MultipartFile file) throws IOException {
		String dir = getRealPath(File.separator + TEMP_PATH + File.separator + UniqueIdUtil.getId());
		try (InputStream in = file.getInputStream()) {
			ZipUtil.unzip(in, dir);
		}
		return dir;
	}
}
