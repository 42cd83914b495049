/*
 * Declares the write side of the /form/def REST API for form definitions: saving from a request
 * object, removing, importing from an uploaded file, copying, category assignment and one
 * parameterless bulk update. IFormDefService shares the /form/def base path, so sub-paths here
 * must not repeat its own.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.vo.FormDefRequestVo;

/**
 * 表单定义管理服务
 */
@RequestMapping("/form/def")
@ResponseBody
public interface IFormDefMgrService {

	@RequestMapping(value = "/updateNullFormTypeToForm", method = RequestMethod.POST)
	APIResult<Void> updateNullFormTypeToForm();

	@RequestMapping(value = "/saveVo", method = RequestMethod.POST)
	APIResult<Void> saveVo(FormDefRequestVo formDefRequestVo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] formDefIds);

	/**
	 * The form arrives as a MultipartFile, so callers must send a multipart request; typeId
	 * travels as an ordinary parameter next to the file.
	 */
	@RequestMapping(value = "/importForm", method = RequestMethod.POST)
	APIResult<Void> importForm(MultipartFile file, String typeId);

	@RequestMapping(value = "/copy", method = RequestMethod.POST)
	APIResult<Void> copy(FormDefPo formDefPo);

	/**
	 * Assigns one typeId to every id in formIds, the same shape as IDatasetMgrService.setCategory.
	 */
	@RequestMapping(value = "/setCategory", method = RequestMethod.POST)
	APIResult<Void> setCategory(String typeId, String[] formIds);
}
