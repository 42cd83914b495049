// Stand-in for the workflow service's history request (com.lc.ibps.bpmn.persistence.model.FlowHistoryVo):
// which task, instance or business key the approval history is asked for.
package com.lc.ibps.bpmn.persistence.model;

public class FlowHistoryVo {

	private String taskId;
	private String instId;
	private String bizKey;
	private boolean ignoreInstIdNull;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getBizKey() {
		return bizKey;
	}

	public void setBizKey(String bizKey) {
		this.bizKey = bizKey;
	}

	public boolean isIgnoreInstIdNull() {
		return ignoreInstIdNull;
	}

	public void setIgnoreInstIdNull(boolean ignoreInstIdNull) {
		this.ignoreInstIdNull = ignoreInstIdNull;
	}
}
