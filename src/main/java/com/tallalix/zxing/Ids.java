package com.tallalix.zxing;

/**
 * dtr相关id
 */
public class Ids {

	/**
	 * Each code must stay distinct, since they are compared as message ids.
	 */
	public static final int decode = 10;			// 解析
	public static final int decode_failed = 20;		// 解析失败
	public static final int decode_succeeded = 30;	// 解析成功
	public static final int quit = 40;				// 退出
	public static final int restart_preview = 50;	// 重新预览
	public static final int return_scan_result = 60;// 返回扫描结果

}
