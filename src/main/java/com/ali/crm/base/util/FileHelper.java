/*
 * Static file helpers: they format byte counts with 1024-based units, extract extensions from
 * paths, and classify extensions. Two extension sets, filled in static blocks, decide upload
 * support per SUPPORT_TYPE_INQUIRY or SUPPORT_TYPE_RFQ; both hold the same 17 entries and exclude
 * mp4 and amr. Each extension check lowercases its input first, and a null extension always yields
 * false.
 */
package com.ali.crm.base.util;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.HashSet;

public class FileHelper {
	
	private static final long UNIT_SIZE = 1024;
	/**
	 * Indexed by how many times the length was divided by 1024.
	 */
	private static final String[] sLengthUnits = new String[]{"B","K","M","G","T"};
	private static final String LENGTH_FORMAT = "%.1f";
	
	private static HashSet<String> sSupportInquiryTypes = new HashSet<String>();
	
	public static final String FILE_EXT_PNG = "png";
	public static final String FILE_EXT_JPG = "jpg";
	public static final String FILE_EXT_JPEG = "jpeg";
	public static final String FILE_EXT_GIF = "gif";
	public static final String FILE_EXT_DOC = "doc";
	public static final String FILE_EXT_DOCX = "docx";
	public static final String FILE_EXT_XLS = "xls";
	public static final String FILE_EXT_XLSX = "xlsx";
	public static final String FILE_EXT_PPT = "ppt";
	public static final String FILE_EXT_PPTX = "pptx";
	public static final String FILE_EXT_PDF = "pdf";
	public static final String FILE_EXT_TXT = "txt";
	public static final String FILE_EXT_BMP = "bmp";
	public static final String FILE_EXT_ZIP = "zip";
	public static final String FILE_EXT_TIF = "tif";
	public static final String FILE_EXT_RAR = "rar";
	public static final String FILE_EXT_HTML = "html";
	public static final String FILE_EXT_MP4 = "mp4";
	public static final String FILE_EXT_AMR = "amr";
	
	static {
		sSupportInquiryTypes.add(FILE_EXT_JPG);
		sSupportInquiryTypes.add(FILE_EXT_JPEG);
		sSupportInquiryTypes.add(FILE_EXT_PNG);
		sSupportInquiryTypes.add(FILE_EXT_GIF);
		sSupportInquiryTypes.add(FILE_EXT_DOC);
		sSupportInquiryTypes.add(FILE_EXT_DOCX);
		sSupportInquiryTypes.add(FILE_EXT_XLS);
		sSupportInquiryTypes.add(FILE_EXT_XLSX);
		sSupportInquiryTypes.add(FILE_EXT_PPT);
		sSupportInquiryTypes.add(FILE_EXT_PPTX);
		sSupportInquiryTypes.add(FILE_EXT_PDF);
		sSupportInquiryTypes.add(FILE_EXT_TXT);
		sSupportInquiryTypes.add(FILE_EXT_BMP);
		sSupportInquiryTypes.add(FILE_EXT_ZIP);
		sSupportInquiryTypes.add(FILE_EXT_TIF);
		sSupportInquiryTypes.add(FILE_EXT_RAR);
		sSupportInquiryTypes.add(FILE_EXT_HTML);
	}
	
	private static HashSet<String> sSupportRfqTypes = new HashSet<String>();
	static {
		sSupportRfqTypes.add(FILE_EXT_JPG);
		sSupportRfqTypes.add(FILE_EXT_JPEG);
		sSupportRfqTypes.add(FILE_EXT_PNG);
		sSupportRfqTypes.add(FILE_EXT_GIF);
		sSupportRfqTypes.add(FILE_EXT_DOC);
		sSupportRfqTypes.add(FILE_EXT_DOCX);
		sSupportRfqTypes.add(FILE_EXT_XLS);
		sSupportRfqTypes.add(FILE_EXT_XLSX);
		sSupportRfqTypes.add(FILE_EXT_PPT);
		sSupportRfqTypes.add(FILE_EXT_PPTX);
		sSupportRfqTypes.add(FILE_EXT_PDF);
		sSupportRfqTypes.add(FILE_EXT_TXT);
		sSupportRfqTypes.add(FILE_EXT_BMP);
		sSupportRfqTypes.add(FILE_EXT_ZIP);
		sSupportRfqTypes.add(FILE_EXT_TIF);
		sSupportRfqTypes.add(FILE_EXT_RAR);
		sSupportRfqTypes.add(FILE_EXT_HTML);
	}
	
	/**
	 * These values select which set isFileUploadSupport consults; any other value reports the
	 * extension as unsupported.
	 */
	public static final int SUPPORT_TYPE_INQUIRY = 1;
	public static final int SUPPORT_TYPE_RFQ = 2;
	
	public static final char EXTENSION_SEPARATOR = '.';
	private static final char PATH_SEPARATOR = '/';
	
	private FileHelper() {
		// 工具类不需要从外部实例化
	}
	
	/**
	 * Finds the largest power of 1024 not above length and divides by it to one decimal: 1536 ends
	 * with s=1024 and index 1, giving "1.5K", while 500 gives "500.0B". String.format uses the
	 * default locale, so the decimal separator may be a comma.
	 */
	@SuppressLint("DefaultLocale")
	public static String getLengthFloatString(long length) {
		String ret;
		int index = 0;
		long u = UNIT_SIZE;
		long s = 1;
		while (length >= u) {
			s = u;
			u *= UNIT_SIZE;
			index++;
		}
		ret = String.format(LENGTH_FORMAT, (float)length / (float)s) + sLengthUnits[index];
		return ret;
	}
	
	/**
	 * Uses the same unit search, but long division truncates, so 1536 gives "1K" and 1023 gives
	 * "1023B".
	 */
	public static String getLengthIntString(long length) {
		String ret;
		int index = 0;
		long u = UNIT_SIZE;
		long s = 1;
		while (length >= u) {
			s = u;
			u *= UNIT_SIZE;
			index++;
		}
		ret = (length / s) + sLengthUnits[index];
		return ret;
	}

    /**
     * Gets the extension of a filename.
     * <p>
     * This method returns the textual part of the filename after the last dot.
     * There must be no directory separator after the dot.
     * <pre>
     * foo.txt      --> "txt"
     * a/b/c.jpg    --> "jpg"
     * a/b.txt/c    --> ""
     * a/b/c        --> ""
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     * 
     *
     * @param filename the filename to retrieve the extension of.
     * @return the extension of the file or an empty string if none exists or {@code null}
     * if the filename is {@code null}.
     */
	public static String getExtension(String filename) {
		String ext;
		if (filename == null) {
			ext = null;
		} else {
			// Only '/' counts as a directory separator, not a backslash. A trailing dot gives ""
			// because substring starts at the string's length.
			int index = filename.lastIndexOf(EXTENSION_SEPARATOR);
			int lastSeparatorIndex = filename.lastIndexOf(PATH_SEPARATOR);
			ext = (index == -1 || lastSeparatorIndex > index) ? "" : filename.substring(index + 1);
		}
		return ext;
	}
	
	public static boolean isFileUploadSupport(int type, String fileExt) {
		boolean isSupport = false;
		if (fileExt != null) {
			String _fileExt = fileExt.toLowerCase();
		    // Lowercasing makes "JPG" match "jpg".
		    if (type == SUPPORT_TYPE_INQUIRY) {
		    	isSupport = sSupportInquiryTypes.contains(_fileExt);
		    } else if (type == SUPPORT_TYPE_RFQ) {
		    	isSupport = sSupportRfqTypes.contains(_fileExt);
		    }
		}
		return isSupport;
	}
	
	public static boolean isFileUploadSupport(int type, File file) {
		// A name without a dot yields an empty extension, which neither set contains, so such a
		// file is unsupported.
		return FileHelper.isFileUploadSupport(type, FileHelper.getExtension(file.getName()));
	}
	
	public static boolean isImageFile(String fileExt) {
		boolean result = false;
		if (fileExt != null) {
			String extStr = fileExt.toLowerCase();
			// tif is accepted for upload but is not counted as an image here.
			if (FILE_EXT_JPG.equals(extStr) || FILE_EXT_JPEG.equals(extStr) || FILE_EXT_PNG.equals(extStr) 
					|| FILE_EXT_GIF.equals(extStr) || FILE_EXT_BMP.equals(extStr)) {
				result = true;
			}
		}
		return result;
	}
	
	public static boolean isVideoFile(String fileExt) {
		boolean result = false;
		if (fileExt != null) {
			String extStr = fileExt.toLowerCase();
			if (FILE_EXT_MP4.equals(extStr)) {
				result = true;
			}
		}
		return result;
	}
	
	
	public static boolean isAudioFile(String fileExt) {
		boolean result = false;
		if (fileExt != null) {
			String extStr = fileExt.toLowerCase();
			if (FILE_EXT_AMR.equals(extStr)) {
				result = true;
			}
		}
		return result;
	}
}
