/*
 * Holds the single url string returned after an upload.
 */
package com.selvanex.nees.entity;

/**
 * 上传文件后返回的文件地址。
 */
public class UploadFileData {

	private String url;

	public String getUrl() {
		return url;
	}

}
