// Stand-in for the IBPS platform's zip helpers (com.lc.ibps.base.core.util.ZipUtil): a directory into <dir>.zip
// (entries relative to the directory) and back, with java.util.zip.
package com.lc.ibps.base.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/** zips the directory into the file <dir>.zip beside it; isDelete removes the directory afterwards */
	public static void zip(String dirPath, boolean isDelete) throws IOException {
		Path dir = new File(dirPath).toPath();
		dir.toFile().mkdirs();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(dir)) {
			files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dirPath + ".zip"))) {
			for (Path file : files) {
				out.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, out);
				out.closeEntry();
			}
		}
		if (isDelete) {
			FileUtil.deleteDir(dir.toFile());
		}
	}

	/** unzips the stream into the directory; entries leaving it are refused */
	public static void unzip(InputStream in, String destDir) throws IOException {
		Path dest = new File(destDir).toPath().toAbsolutePath().normalize();
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				Path target = dest.resolve(entry.getName()).normalize();
				if (!target.startsWith(dest)) {
					throw new IOException("Bad zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.toFile().mkdirs();
				} else {
					target.getParent().toFile().mkdirs();
					Files.copy(zip, target);
				}
			}
		}
	}
}
