// Stand-in for the IBPS platform's state codes (com.lc.ibps.api.base.constants.StateEnum): the states this service answers.
package com.lc.ibps.api.base.constants;

public enum StateEnum {
	SUCCESS(200, "成功"),
	WARN(300, "警告"),
	REQUEST_407(407, "请求的资源不存在"),
	ERROR(500, "系统错误"),
	ERROR_FORM(6020000, "表单服务错误"),
	ERROR_FORM_DATASET(6020100, "数据集错误"),
	ERROR_FORM_DATASET_NULL(6020101, "数据集不存在"),
	ERROR_FORM_DATASET_KEY(6020102, "数据集key不能为空"),
	ERROR_DATA_SET_DELETE(6020103, "数据集已被数据模版使用，不能删除"),
	ERROR_DATASET_SQL_FAILED(6020104, "数据集SQL已禁用"),
	ERROR_DATA_DATASOURCE_NOT_FOUND(6020105, "数据源【%s】不存在"),
	ILLEGAL_DATABASE_SQL_NOT_SELECT(6020106, "非法的SQL，只允许查询语句"),
	ERROR_FORM_FIELD_CACHE(6020200, "表单字段缓存错误"),
	ERROR_FORM_FIELD_CACHE_REL(6020201, "表单字段缓存关系错误"),
	ERROR_DATA_TEMPLATE_SYNC(6020300, "数据模版同步错误"),
	ERROR_DATA_TEMPLATE_SYNC_DATA(6020301, "数据同步记录错误"),
	ERROR_DATA_TEMPLATE_DATA_NO_FOUND(6020302, "数据模版数据不存在"),
	ERROR_FORM_BOUND_DATA_TEMPLATE_DOES_NOT_EXIST(6020303, "表单绑定的数据模版不存在"),
	ERROR_FORM_FORMKEY_NOT_EXIST(6020400, "表单key【%s】不存在"),
	ERROR_FORM_OVERSTEP_GET_DATA_NUM(6020401, "一次获取表单数据不能超过%s个"),
	ERROR_FORM_GROOVY_SCRIPT(6020402, "脚本执行错误：%s"),
	ERROR_FORM_UNBINDING_BO_OBJECTS(6020403, "表单未绑定业务对象"),
	ERROR_HANDLING_DATA(6020404, "数据正在处理中"),
	ERROR_FORM_KEY_EMPTY(6020500, "打印模版key为空"),
	ERROR_FORM_INVALID_FORMPRINTTEMPLATEID(6020501, "无效的打印模版id"),
	ERROR_FORM_FORMPRINTTEMPLATEID_IS_USED(6020502, "打印模版已被使用"),
	ERROR_NOT_FORM_PRINT_TEMPLATE_NAME(6020503, "打印模版名称不能为空"),
	ERROR_BPMN(6030000, "流程服务错误");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
