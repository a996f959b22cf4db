/*
 * Resolves per-feature storage directories for an Android app and offers helpers for recursive
 * deletion, copying, pruning old files and zipping. getAppDir picks a base by falling back from
 * shared external storage to the external cache, the internal cache and finally a fixed data path,
 * adding an "appfiles" subfolder. The directory getters each append their own subfolder, create it
 * if needed and return its absolute path, or an empty string when it can't be made. getApkDir uses
 * its own fallback chain. Failures in the file helpers are caught and printed or ignored rather
 * than thrown.
 */
package com.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

	/**
	 * 依次尝试外部存储、外部缓存、内部缓存，返回第一个可用的应用根目录
	 */
	private static File getAppDir(Context ctx) {
		
		// Each stage runs only while no existing directory has been found. After the last stage
		// dir is always non-null but may not exist, which callers handle by calling mkdirs on
		// their own subfolder.
		File dir = null;
		// Shared external storage is used only when it is mounted, WRITE_EXTERNAL_STORAGE is
		// granted and the storage is not removable.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& hasStoragePermission(ctx) && !Environment.isExternalStorageRemovable()) {
			dir = Environment.getExternalStorageDirectory();
			if (dir != null && dir.exists()) {
				dir = new File(dir, "appfiles");
				dir.mkdirs();
			}
		}
		
		if (dir == null || !dir.exists()) {
			dir = ctx.getExternalCacheDir();
			if (dir != null && dir.exists()) {
				dir = new File(dir, "appfiles");
				dir.mkdirs();
			}
		}
		
		if (dir == null || !dir.exists()) {
			dir = ctx.getCacheDir();
			if (dir != null && dir.exists()) {
				dir = new File(dir, "appfiles");
				dir.mkdirs();
			}
		}
		
		if (dir == null || !dir.exists()) {
			// Last resort: the private data path built from the package name.
			dir = new File("/data/data/" + ctx.getPackageName() + "/cache");
			if (dir != null && dir.exists()) {
				dir = new File(dir, "appfiles");
				dir.mkdirs();
			}
		}
		
		return dir;
	}
	
	/**
	 * 音频文件存储目录。
	 */
	public static String getAudioDir(Context ctx) {
		String path = "";
		File dir = getAppDir(ctx);
		if (dir != null) {
			dir = new File(dir, "appfiles_audio");
			// exists() is tested first because mkdirs() returns false for a folder that is already
			// there; the path stays empty only when the folder is missing and can't be created.
			if (dir.exists() || dir.mkdirs()) {
				path = dir.getAbsolutePath();
			}
		}
		
		return path;
	}
	
	/**
	 * 保存录音文件的目录
	 */
	public static String getRecorderAudioDir(Context ctx) {
		String path = "";
		File dir = getAppDir(ctx);
		if (dir != null) {
			dir = new File(dir, "imooc_recorder_audios");
			if (dir.exists() || dir.mkdirs()) {
				path = dir.getAbsolutePath();
			}
		}
		
		return path;
	}
	
	public static String getCameraImageDir(Context ctx) {
		String path = "";
		File dir = getAppDir(ctx);
		if (dir != null) {
			dir = new File(dir, "image_camera");
			if (dir.exists() || dir.mkdirs()) {
				path = dir.getAbsolutePath();
			}
		}
		
		return path;
	}

	/**
	 * 图片缓存目录
	 */
	public static String getImageDir(Context ctx) {
		String path = "";
		File dir = getAppDir(ctx);
		if (dir != null) {
			dir = new File(dir, "image");
			if (dir.exists() || dir.mkdirs()) {
				path = dir.getAbsolutePath();
			}
		}
		
		return path;
	}
	
	/**
	 * 广告文件目录
	 */
	public static String getAdDir(Context ctx) {
		String path = "";
		File dir = getAppDir(ctx);
		if (dir != null) {
			dir = new File(dir, "ad");
			if (dir.exists() || dir.mkdirs()) {
				path = dir.getAbsolutePath();
			}
		}
		
		return path;
	}
	
	/**
	 * 待上传图片的目录
	 */
	public static String getImageUploadDir(Context ctx) {
		String path = "";
		File dir = getAppDir(ctx);
		if (dir != null) {
			dir = new File(dir, "image_upload");
			if (dir.exists() || dir.mkdirs()) {
				path = dir.getAbsolutePath();
			}
		}
		
		return path;
	}
	
	/**
	 * 获取视频缓存的目录
	 */
	public static String getVideoCacheDir(Context ctx) {
		String path = "";
		File dir = getAppDir(ctx);
		if (dir != null) {
			dir = new File(dir, "video_cache");
			if (dir.exists() || dir.mkdirs()) {
				path = dir.getAbsolutePath();
			}
		}
		
		return path;
	}
	
	/**
	 * 获取APK缓存的目录
	 */
	public static String getApkDir(Context ctx) {
		
		// Unlike getAppDir this checks no storage permission and nests two levels,
		// appfiles/AppFilesAPK; if that fails it uses Context.getDir, which creates the
		// app-private directory when missing.
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& !Environment.isExternalStorageRemovable()) {
			dir = Environment.getExternalStorageDirectory();
			if (dir != null && dir.exists()) {
				String relativePath = "appfiles" + File.separator + "AppFilesAPK";
				dir = new File(dir, relativePath);
				dir.mkdirs();
			}
		}
		
		if (dir == null || !dir.exists()) {
			dir = ctx.getDir("AppFilesAPK", Context.MODE_WORLD_READABLE);
		}
		
		return dir != null ? dir.getAbsolutePath() : "";
	}
	
	/**
	 * checkCallingOrSelfPermission reports the permission held by the calling process or by this
	 * app itself.
	 */
	private static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
	
	/**
	 * 递归删除文件和文件夹
	 */
	public static void deleteRecursively(File fileOrDirectory) {
		// Children are deleted first because File.delete fails on a non-empty directory. Delete
		// results are ignored, so a child that can't be removed leaves its parent in place without
		// any error.
		try {
			if (fileOrDirectory != null && fileOrDirectory.exists()) {
		        if (fileOrDirectory.isDirectory()) {
		        	File[] files = fileOrDirectory.listFiles();
		        	if (files != null && files.length > 0) {
		        		 for (File child : files) {
		        			 deleteRecursively(child);
		        		 }
		        	}
		        	fileOrDirectory.delete();
		        } else {
		        	fileOrDirectory.delete();
		        }
			}
	    } catch (Exception e) {
	       e.printStackTrace();
	    }
	}
	
	/**
	 * 拷贝文件
	 */
	public static boolean copyFile(String fromFile, String toFile) {
		// Returns true only if the whole source was read and written without an exception; the
		// destination is created or overwritten, and a failed copy can leave a partial file
		// behind.
		boolean success = false;
		FileInputStream fi = null;
		FileOutputStream fo = null;
		
		try {
			fi = new FileInputStream(fromFile);
			fo = new FileOutputStream(toFile);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read reports end of stream with -1.
			while ((length = fi.read(buffer)) > 0) {
				fo.write(buffer,0 ,length);
			}
			success = true;
		} catch (Exception e) {
			// 拷贝失败时返回 false，流在下面关闭
		} finally {
			try {
				if (fi != null) {
					fi.close();
				}
				if (fo != null) {
					fo.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	public static String getRequestLogDir(Context ctx) {
		String path = "";
		File dir = getAppDir(ctx);
		if (dir != null) {
			dir = new File(dir, "request_log");
			if (dir.exists() || dir.mkdirs()) {
				path = dir.getAbsolutePath();
			}
		}
		
		return path;
	}
	
	/**
	 * 最后修改时间比较器
	 */
	static class ModifiedTimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareLastModified((File) o1, (File) o2);
		}

		public int compareLastModified(File f1, File f2) {
			// Explicit comparisons give -1, 0 or 1 without converting the long difference of the
			// timestamps to int.
			return f1.lastModified() == f2.lastModified() ? 0 : (f1.lastModified() < f2.lastModified() ? -1 : 1);
		}
	}
	
	/**
	 * 清理旧文件，使目录下的文件数量小于等于指定的值，删除最早形成的文件
	 */
	public static void trimOldFiles(String dirPath, int fileCount) {
		// Deletes one oldest entry per call and recurses until the count is at most fileCount;
		// e.g. 7 files with fileCount 5 gives two deletions over three calls. If a delete fails
		// the recursion stops and the directory stays over the limit. Subdirectories count as
		// entries, and delete removes them only when empty.
		File dir = new File(dirPath);
		
		try {
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null && files.length > fileCount) {
					List<File> list = Arrays.asList(files);
					// Arrays.asList is backed by the array, so sorting reorders it in place and
					// index 0 becomes the least recently modified entry.
					Collections.sort(list, new ModifiedTimeComparator());
					if (list.get(0).delete()) {
						trimOldFiles(dirPath, fileCount);
					}
				}
			}
		} catch (Exception e) {
			// 忽略清理失败
		}
	}
	
	public static String getRequestLogZipDir(Context ctx) {
		String path = "";
		File dir = getAppDir(ctx);
		if (dir != null) {
			dir = new File(dir, "request_log_zip");
			if (dir.exists() || dir.mkdirs()) {
				path = dir.getAbsolutePath();
			}
		}
		
		return path;
	}
	
	/**
	 * 压缩文件或目录，压缩包内不含dir本身这一级
	 */
	public static void zipPath(String dir,String zip) throws IOException {
	    // Entries are named relative to dir: a single file becomes one entry under its own name,
	    // and for a directory each child is added at the archive root, so dir/a.txt and
	    // dir/sub/b.txt become a.txt and sub/b.txt. IOExceptions from the body are printed rather
	    // than passed to the caller.
	    ZipOutputStream zipout = null;
	    try {
	        File f = new File(zip);
	        File d = new File(dir);
	        zipout = new ZipOutputStream(new FileOutputStream(f));
	        if (d.isFile()) {
	            addToZip(zipout, d, "");
	        } else {
	            File[] dirArray = d.listFiles();
	            for (int i = 0; dirArray != null && i < dirArray.length; i++) {
	                addToZip(zipout, dirArray[i], "");
	            }
	        }    
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (zipout != null) {
	            try {
	                zipout.close();
	            } catch (IOException ioe) {
	                ioe.printStackTrace();
	            }
	        }
	    } 
	}
	/**
	 * 添加文件到压缩包，包含文件夹
	 */
	private static void addToZip(ZipOutputStream zipout,File f,String root) throws IOException {
	    FileInputStream in = null;
	    try {
	        int BUFFER_SIZE = 4096;
	        String entryName = "";
	        if (f.isDirectory()) {
	            File[] files = f.listFiles();
	            for (int i = 0; i < files.length; i++) {
	                addToZip(zipout, files[i], root+f.getName()+"/");
	            }
	        } else {
	            entryName = root + f.getName();
	            byte buffer[] = new byte[BUFFER_SIZE];
	            in = new FileInputStream(f);
	            // An entry must be opened before its bytes are written and closed with closeEntry
	            // before the next putNextEntry.
	            zipout.putNextEntry(new ZipEntry(entryName));
	            int realLength;
	            while ((realLength = in.read(buffer)) != -1) {
	                zipout.write(buffer, 0, realLength);
	            }
	            zipout.closeEntry();
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if(in != null) {
	            try {
	                in.close();
	            } catch (IOException ioe) {
	                ioe.printStackTrace();
	            }
	        }
	    }  
	}
}
