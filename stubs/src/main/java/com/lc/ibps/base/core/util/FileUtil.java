// Stand-in for the IBPS platform's file helpers (com.lc.ibps.base.core.util.FileUtil): write, read and delete files.
package com.lc.ibps.base.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.util.FileSystemUtils;

public class FileUtil {

	/** writes the text as UTF-8, creating the parent directories */
	public static void writeFile(String path, String content) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	public static boolean deleteDir(File dir) {
		return FileSystemUtils.deleteRecursively(dir);
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
