/*
 * Groups two upload callbacks: one receives the running count of bytes sent, the other is told
 * when sending has finished.
 */
package com.alsavo.app.mc2;

/**
 * 发帖上传的回调
 */
public class SeekhelpCEntity {
	public interface ProgressListener {
		/** 已发送的字节数 */
		void transferred(long num);
	}

	public interface CompleteListener {
		void complete();
	}
}
