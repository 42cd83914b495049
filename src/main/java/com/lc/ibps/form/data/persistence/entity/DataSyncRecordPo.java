/*
 * Plain bean for one sync record row with getters and setters only; DataSyncRecord.save fills
 * createTime and status when they are unset, and DataSyncRecord.handled rewrites status by id.
 */
package com.lc.ibps.form.data.persistence.entity;

import java.util.Date;

/**
 * 数据同步记录：表 IBPS_DATA_SYNC_RECORD 的一行，一条写入业务对象 MongoDB 集合失败的数据（status: unhandled / handled）
 */
public class DataSyncRecordPo {

	private String id;
	private String boCode;
	private Integer boVersion;
	private String dataId;
	/**
	 * The record payload is held as one String.
	 */
	private String data;
	private String reason;
	/**
	 * Holds the DataSyncRecord constants; save turns a blank value into unhandled and handled()
	 * sets it to handled.
	 */
	private String status;
	/**
	 * Left null by callers, it becomes the save time in DataSyncRecord.save.
	 */
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public Integer getBoVersion() {
		return boVersion;
	}

	public void setBoVersion(Integer boVersion) {
		this.boVersion = boVersion;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
