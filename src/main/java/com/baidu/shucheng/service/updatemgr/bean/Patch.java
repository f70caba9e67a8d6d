/*
 * Mutable bean holding one update description: strings for checksum, download location, version
 * name, command, size and description, plus int and long fields for version codes, flags and
 * timestamps. PatchAdatper fills it from JSON and writes part of it back. PatchNotifier builds the
 * downloaded package's file name from getMd5 and reports getVersioncode. Every field starts at
 * null or zero, so a key missing from the JSON leaves that default, and no setter checks its
 * input.
 */
package com.baidu.shucheng.service.updatemgr.bean;

public class Patch{
	/**
	 * PatchNotifier passes this to UpdateFileUtils.apkFileName, so it decides the local file name
	 * of the downloaded package.
	 */
	private String md5;
	private String url;
	private String version;
	private String cmd;
	/**
	 * Kept as text, not a number: PatchAdatper reads it with nextString and writes it back as a
	 * string.
	 */
	private String size;
	/**
	 * Stays 0 when the JSON lacks it, and PatchNotifier then reports 0 as the version in
	 * callback.report.
	 */
	private int versioncode;
	private String desc;
	/**
	 * The underscore matches the JSON key that PatchAdatper.write emits.
	 */
	private String store_name;
	private int updateMethod;
	private int oldVersioncode;
	private int tag;
	/**
	 * Both timestamps are read by PatchAdatper with nextLong, but its write method emits neither.
	 */
	private long checkTime;
	private int needUpdate;
	private int updateMode;
	private int updateFlag;
	private long updateTime;
	
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public int getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public int getUpdateMethod() {
		return updateMethod;
	}
	public void setUpdateMethod(int updateMethod) {
		this.updateMethod = updateMethod;
	}
	public int getOldVersioncode() {
		return oldVersioncode;
	}
	public void setOldVersioncode(int oldVersioncode) {
		this.oldVersioncode = oldVersioncode;
	}
	
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	

	public long getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}
	
	
	public int getNeedUpdate() {
		return needUpdate;
	}
	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}
	public int getUpdateMode() {
		return updateMode;
	}
	public void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}
	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}
	
	
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}@Override
	public String toString() {
		// Lists all sixteen fields, including the ones the JSON adapter never writes, so a logged
		// Patch shows its full state.
		return "Patch [md5=" + md5 + ", url=" + url + ", version=" + version
				+ ", cmd=" + cmd + ", size=" + size + ", versioncode="
				+ versioncode + ", desc=" + desc + ", store_name=" + store_name
				+ ", updateMethod=" + updateMethod + ", oldVersioncode="
				+ oldVersioncode + ", tag=" + tag + ", checkTime=" + checkTime
				+ ", needUpdate=" + needUpdate + ", updateMode=" + updateMode
				+ ", updateFlag=" + updateFlag + ", updateTime=" + updateTime
				+ "]";
	}
	
}
