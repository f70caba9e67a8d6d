/*
 * One named form field whose String or File value MultipartBodyBuilder serializes into a multipart
 * body.
 */
package com.baidu.shucheng91.net2;

public class FormPart {

	String name;
	private String charset = "UTF-8";
	private Object value;
	private String fileName;

	public FormPart(String key, Object value) {
		this.name = key;
		this.value = value;
	}

	public String getFileName() {
		return this.fileName;
	}

	public Object getValue() {
		return this.value;
	}
}
