/*
 * File utilities for reading and writing streams, measuring and formatting sizes, deleting trees
 * and building paths under a folder on external storage. External paths start from getBaseDirPath,
 * which creates that folder when media is mounted; the getFileByName variants append a child
 * folder and a name, and the saveFile, openFile and removeFile variants build on them. The stream
 * helpers read available() bytes in a single call and close their streams, and most methods
 * swallow exceptions, signalling failure with null, false or nothing.
 */
package com.lorvaro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileHelper {

	/**
	 * Folder name under external storage used by getBaseDirPath.
	 */
	private static String PRO_IMG_DIR = "fdw";

	public static File getDataFile(Context context, String fileName) {
		// Scans the app's internal files directory and returns the entry with exactly this name,
		// or null when none matches.
		File file = new File(context.getFilesDir().getPath());
		if (file.isDirectory()) {
			for (File f : file.listFiles())
				if (f.getName().equals(fileName)) {
					return f;
				}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 读取文件
	 * 
	 * @param is
	 * @return
	 */
	public static byte[] openFile(InputStream is) {
		byte[] bs;
		// Try-with-resources on an existing variable closes the passed stream even when reading
		// fails.
		try (is) {
			// The buffer is sized from available() and filled by one read call; any exception
			// makes the result null.
			int size = is.available();
			bs = new byte[size];
			is.read(bs);
		} catch (Exception e) {
			bs = null;
		}
		return bs;
	}

	/**
	 * 读取文件
	 * 
	 * @param filename
	 * @return
	 */
	public static byte[] openFile(Context context, String filename) {
		byte[] bs = null;
		try {
			FileInputStream is = context.openFileInput(filename);
			bs = openFile(is);
		} catch (Exception e) {
			bs = null;
		}

		return bs;
	}

	/**
	 * 保存文件
	 * 
	 * @param filename
	 * @param is
	 */
	public static void saveFile(Context context, String filename, InputStream is) {
		try {
			// MODE_PRIVATE creates or overwrites the file in internal storage, accessible only to
			// this app.
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			saveFile(fos, is);
		} catch (Exception e) {

		}
	}

	/**
	 * 保存文件
	 * 
	 * @param os
	 * @param is
	 */
	public static void saveFile(OutputStream os, InputStream is) {
		// Both streams are closed afterwards, and errors are dropped without notice.
		try (is; os) {
			int size = is.available();
			byte[] data = new byte[size];
			is.read(data);
			os.write(data);
		} catch (Exception e) {
		}
	}

	public static File getApkFilePath(Context context) {
		File f = null;
		try {
			// Builds the app's data folder path from the package name without touching the disk,
			// so the path may not exist.
			f = new File("/data/data/" + context.getPackageName());
		} catch (Exception e) {

		}
		return f;
	}

	/**
	 * 取的文件大小
	 * @param fileAbsPath 文件绝对路径
	 * @return byteSize 字节数
	 */
	public static long getFileSize(String fileAbsPath) {
		long byteSize = 0;
		File file = new File(fileAbsPath);
		// A missing file gives size 0, the same as an empty one.
		if (file != null && file.exists()) {
			byteSize = file.length();
		}
		return byteSize;
	}

	/**
	 * 转换文件大小
	 * @param fileS
	 * @return 带有标识的文件大小
	 */
	public static String formatFileSize(long fileS) {
		String fileSize = "";
		// Zero and negative sizes print as "0" with no unit.
		if (fileS <= 0) {
			fileSize = "0";
			return fileSize;
		}
		DecimalFormat df = new DecimalFormat("##.##");
		// Example: 1536 bytes gives 1.5 and prints "1.5K"; 3145728 bytes gives 3072, which is at
		// least 1024, so it is divided again to 3 and prints "3M". The pattern "##.##" keeps at
		// most two decimals and drops trailing zeros.
		float temp = fileS / 1024F;
		if (temp >= 1024) {
			float temp1 = temp / 1024;
			fileSize = df.format(temp1) + "M";
		} else {
			fileSize = df.format(temp) + "K";
		}
		return fileSize;
	}

	public static String getFileKB(long byteSize) {
		DecimalFormat df = new DecimalFormat("##.##");
		// Always in KB, even for large sizes: 2097152 bytes prints "2048K".
		float temp = byteSize / 1024F;
		return df.format(temp) + "K";
	}

	/**
	 * 读取文件
	 * 
	 * @param child
	 * @param fileName
	 * @return
	 */
	public static byte[] openFile(String child, String fileName) {
		byte[] bs = null;
		try {
			// The path is built under the external base folder, so null is returned when no media
			// is mounted or the file is absent.
			File file = getFileByName(child, fileName);
			FileInputStream is = new FileInputStream(file);
			bs = openFile(is);
		} catch (Exception e) {
			bs = null;
		}
		return bs;
	}

	/**
	 * 删除文件
	 * 
	 * @param childDir
	 * @param fileName
	 * @return 删除成功返回true，删除失败或文件不存在返回false
	 */
	public static boolean removeFile(String childDir, String fileName) {
		File file = getFileByName(childDir, fileName);
		// isExists also rejects directories and zero-length files, so an empty file is not deleted
		// here and false is returned.
		if (isExists(file)) {
			return file.delete();
		} else {
			return false;
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param file
	 */
	public static void removeDir(File file) {
		// Depth-first: children are removed before the directory itself, since a non-empty
		// directory cannot be deleted.
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				if (f.exists())
					removeDir(f);
			}
		}
		file.delete();
	}

	public static void delDirFiles(String baseDir) {
		String baseUploadFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ baseDir;
		File imgFile = new File(baseUploadFilePath);
		if (imgFile.exists()) {
			delFileByDir(imgFile);
		}
	}

	/**
	 * Unlike removeDir, deletes only files at every depth and leaves the folders, including
	 * baseDir itself.
	 */
	private static void delFileByDir(File fileDir) {
		File[] fArray = fileDir.listFiles();
		if (fArray != null) {
			File fi;
			for (int i = 0; i < fArray.length; i++) {
				fi = fArray[i];
				if (fi.isDirectory()) {
					delFileByDir(fi);
				} else {
					fi.delete();
				}
			}
		}
	}

	/** 判断是否有SD卡 @return */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only media gives false.
		if (state.equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	/** 获取文件后缀 */
	public static String getSuffix(String filename) {
		try {
			// Keeps the text from the last dot on, trimmed, when it is 1 to 4 characters long:
			// "a.png" gives ".png", while ".jpeg" is five characters and gives "". A name with no
			// dot makes lastIndexOf return -1, substring throws, and "" is returned.
			int beginIndex = filename.lastIndexOf(".");
			String s = filename.substring(beginIndex).trim();
			int length = s.length();
			if (length > 0 && length < 5) {
				return s;
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}

	/** 根据地址获取下载文件名 */
	public static String getDownfileName(String url) {
		// Everything after the last slash; a url without a slash comes back whole, because
		// lastIndexOf gives -1.
		String downloadName = url.substring(url.lastIndexOf('/') + 1, url.length());
		return downloadName;
	}

	public static final class SUFFIX {
		public static final String JPG = ".jpg";
		public static final String JPEG = ".jpeg";
		public static final String PNG = ".png";
	}

	//===================================== 根据文件名获取文件路径 =====================================================

	/**基础路径*/
	public static String getBaseDirPath() {
		String baseDir = null;
		if (hasSdcard()) {
			// The trailing separator lets callers append a name directly; mkdir creates only this
			// last folder. Without mounted media null is returned.
			baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + PRO_IMG_DIR
					+ File.separator;
			File file = new File(baseDir);
			if (!file.exists()) {
				file.mkdir();
			}
		}
		return baseDir;
	}

	/**根据绝对地址获取文件*/
	public static File getFileByAbsPath(String filePath) {
		return new File(filePath);
	}

	/**根据文件名获取文件*/
	public static File getFileByName(String fileName) {
		String baseDir = getBaseDirPath();
		return new File(baseDir + fileName);
	}

	/**获取文件*/
	public static File getFileByName(String childDir, String fileName) {
		String baseDir = getBaseDirPath();
		// The child folder itself is not created here, so a later write fails if it is missing.
		return new File(baseDir + childDir + File.separator + fileName);
	}

	//=============================判断文件是否存在且非空=========================================================================

	public static boolean isExists(File file) {
		return (file != null && file.exists() && !file.isDirectory() && file.length() != 0);
	}

	//===================================== 保存文件到sd卡 =============================================
	/**
	 * 
	 * @param childDir 存放目录
	 * @param fileName 文件名称
	 * @param is 文件流
	 */
	public static void saveFile(String childDir, String fileName, InputStream is) {
		try {
			File file;
			// A blank child directory puts the file straight into the base folder.
			if (StringUtil.isBlank(childDir)) {
				file = getFileByName(fileName);
			} else {
				file = getFileByName(childDir, fileName);
			}
			String fileAboPath = file.getAbsolutePath();
			OutputStream os = new FileOutputStream(fileAboPath);
			saveFile(os, is);
		} catch (Exception e) {
		}
	}

	/**
	 * 将文件流保存到sd卡
	 * @param fileName
	 * @param is
	 */
	public static void saveFile(String fileName, InputStream is) {
		saveFile("", fileName, is);
	}

	/**按地址中的文件名创建文件（不写入图片内容）*/
	public static void saveFile(String childDir, String url, Bitmap bm) {
		try {
			String fileName = getDownfileName(url);
			File file;
			if (StringUtil.isBlank(childDir)) {
				file = getFileByName(fileName);
			} else {
				file = getFileByName(childDir, fileName);
			}
			String fileAboPath = file.getAbsolutePath();
			// An existing non-empty file is left untouched.
			if (!FileHelper.isExists(file)) {
				OutputStream out = new FileOutputStream(fileAboPath);
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**按地址中的文件名创建文件（不写入图片内容）*/
	public static void saveFile(String url, Bitmap bm) {
		saveFile("", url, bm);
	}
}
