/*
 * Serves form print templates through REST-style operations: paged listing, lookup, saving,
 * copying, versioned deployment, choosing the main version, usage ranges, deletion and PDF
 * rendering. Templates form version groups identified by the pair (key, formKey). pdf prints the
 * main version of a group, fills it with business-object data built by getData, and can add
 * workflow history and opinions before streaming the PDF. Writes go through the FormPrintTemplate
 * and FormPrintRange domain beans, while lookups and rendering go through the repositories. Every
 * method that returns an APIResult catches exceptions and turns them into an error result through
 * setExceptionResult instead of throwing.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.bo.constants.FieldTypeFlow;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.bpmn.api.IBpmDefinitionService;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.persistence.model.FlowHistoryVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IFormPrintTemplateMgrService;
import com.lc.ibps.form.api.IFormPrintTemplateService;
import com.lc.ibps.form.data.repository.DataTemplateRepository;
import com.lc.ibps.form.form.domain.FormPrintRange;
import com.lc.ibps.form.form.domain.FormPrintTemplate;
import com.lc.ibps.form.form.helper.JacksonFormDefDataBuilder;
import com.lc.ibps.form.form.pdf.util.PdfExporter;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormPrintRangePo;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormPrintRangeRepository;
import com.lc.ibps.form.form.repository.FormPrintTemplateRepository;
import com.lc.ibps.form.vo.FormPrintTemplatePdfRequestVo;
import com.lc.ibps.form.vo.FormPrintTemplateRequestVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "表单打印模版管理", value = "表单打印模版管理")
@Service
public class FormPrintTemplateProvider extends GenericProvider implements IFormPrintTemplateService,IFormPrintTemplateMgrService {
    private FormPrintRangeRepository formPrintRangeRepository;
    private FormPrintTemplateRepository formPrintTemplateRepository;
    private FormDefRepository formDefRepository;
    /**
     * boDefRepository and boInstanceService are used only by getData, to resolve the business
     * object bound to a form and load or merge its instance data.
     */
    private BoDefRepository boDefRepository;
    private DefaultBoInstanceService boInstanceService;
    /**
     * Domain bean that performs every template write in this class: save, deploy, setMainVersion
     * and deleteByTemplateId. formPrintTemplateRepository handles lookups and preview rendering.
     */
    private FormPrintTemplate formPrintTemplate;
    /**
     * Writes usage ranges through save. formPrintRangeRepository reads them back in range.
     */
    private FormPrintRange formPrintRange;
    private IBpmInstService bpmInstService;
    /**
     * dataTemplateRepository and bpmDefinitionService are consulted only by checkUsed, to find
     * references to a template before it is removed.
     */
    private DataTemplateRepository dataTemplateRepository;
    private IBpmDefinitionService bpmDefinitionService;

    @Autowired
    public void setDataTemplateRepository(DataTemplateRepository dataTemplateRepository) {
        this.dataTemplateRepository = dataTemplateRepository;
    }

    @Autowired
    public void setBpmDefinitionService(IBpmDefinitionService bpmDefinitionService) {
        this.bpmDefinitionService = bpmDefinitionService;
    }

    @Autowired
    public void setFormPrintRangeRepository(FormPrintRangeRepository formPrintRangeRepository) {
        this.formPrintRangeRepository = formPrintRangeRepository;
    }

    @Autowired
    public void setFormPrintTemplateRepository(FormPrintTemplateRepository formPrintTemplateRepository) {
        this.formPrintTemplateRepository = formPrintTemplateRepository;
    }

    @Autowired
    public void setFormDefRepository(FormDefRepository formDefRepository) {
        this.formDefRepository = formDefRepository;
    }

    @Autowired
    public void setBoDefRepository(BoDefRepository boDefRepository) {
        this.boDefRepository = boDefRepository;
    }

    @Autowired
    public void setBoInstanceService(DefaultBoInstanceService boInstanceService) {
        this.boInstanceService = boInstanceService;
    }

    @Autowired
    public void setFormPrintTemplate(FormPrintTemplate formPrintTemplate) {
        this.formPrintTemplate = formPrintTemplate;
    }

    @Autowired
    public void setFormPrintRange(FormPrintRange formPrintRange) {
        this.formPrintRange = formPrintRange;
    }

    @Autowired
    @Lazy
    public void setBpmInstService(IBpmInstService bpmInstService) {
        this.bpmInstService = bpmInstService;
    }

    /**
     * 表单打印模板列表(分页条件查询)数据
     *
     * @param request
     */
    @ApiOperation(value = "表单打印模版列表(分页条件查询)数据", notes = "表单打印模版列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<FormPrintTemplatePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody final APIRequest request) {
        APIResult<APIPageList<FormPrintTemplatePo>> result = new APIResult<APIPageList<FormPrintTemplatePo>>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
            }
            // The filter, including any paging, is derived from the request by the inherited
            // getQueryFilter. The repository result is then wrapped as the page list.
            QueryFilter queryFilter = getQueryFilter(request);
            List<FormPrintTemplatePo> formPrintTemplatePos = formPrintTemplateRepository.query(queryFilter);
            APIPageList<FormPrintTemplatePo> pageList = getAPIPageList(formPrintTemplatePos);
            result.setData(pageList);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }

    /**
     * 根据传入id查询，并返回表单打印模版信息
     *
     * @param formPrintTemplateId
     */
    @ApiOperation(value = "根据传入id查询", notes = "根据传入id查询，并返回表单打印模版信息")
    @Override
    public APIResult<FormPrintTemplatePo> get(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) final String formPrintTemplateId) {
        APIResult<FormPrintTemplatePo> result = new APIResult<FormPrintTemplatePo>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.get()--->formPrintTemplateId={}", formPrintTemplateId);
            }
            FormPrintTemplatePo formPrintTemplate = formPrintTemplateRepository.get(formPrintTemplateId);
            result.setData(formPrintTemplate);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }

    /**
     * 保存表单打印模版信息
     *
     * @param formPrintTemplateId
     * @param data
     * @param formKey
     * @return
     */
    @ApiOperation(value = "保存表单打印模版信息", notes = "保存表单打印模版信息"
        , hidden = true
        , extensions = @Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    @Signature
    public APIResult<Void> save(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = false) @RequestParam(name = "formPrintTemplateId", required = false) final String formPrintTemplateId, @ApiParam(name = "data", value = "业务数据模版信息", required = true) @RequestParam(name = "data", required = true) final String data, @ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) final String formKey) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.save()--->formPrintTemplateId={}, data={}, formKey={}", formPrintTemplateId, data, formKey);
            }
            // The formKey argument is applied only when no template exists for the id, so an
            // existing template keeps its original formKey.
            FormPrintTemplatePo po = this.formPrintTemplateRepository.get(formPrintTemplateId);
            if (BeanUtils.isEmpty(po)) {
                po = new FormPrintTemplatePo();
                po.setFormKey(formKey);
            }
            // data must be a JSON object. Here content is read as a string, and a missing name
            // falls back to the default "未命名模版".
            Map<String, Object> jsonObject = JacksonUtil.toMap(data);
            po.setContent(MapUtil.getString(jsonObject, "content"));
            po.setName(MapUtil.getString(jsonObject, "name", "未命名模版"));
            formPrintTemplate.save(po);
            // The id is read from po after save, so for a new template the returned id is whatever
            // save assigns.
            result.addVariable("id", po.getId());
            result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.save"));
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }

    /**
     * 保存表单打印模版信息
     *
     * @param formPrintTemplateRequestVo
     * @return
     */
    @ApiOperation(value = "保存表单打印模版信息", notes = "保存表单打印模版信息"
        , extensions = @Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    @Signature
    public APIResult<Void> saveVo(@ApiParam(name = "formPrintTemplateRequestVo", value = "表单打印模板请求对象vo", required = true) @RequestBody(required = true) final FormPrintTemplateRequestVo formPrintTemplateRequestVo) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.save()--->formPrintTemplateId={}, data={}, formKey={}", formPrintTemplateRequestVo.getFormPrintTemplateId(), formPrintTemplateRequestVo.getData(), formPrintTemplateRequestVo.getFormKey());
            }
            String formPrintTemplateId=formPrintTemplateRequestVo.getFormPrintTemplateId();
            FormPrintTemplatePo po = null;
            // A blank id skips the lookup, so the request always creates a new template bound to
            // the request's formKey.
            if (BeanUtils.isNotEmpty(formPrintTemplateId)){
                po = this.formPrintTemplateRepository.get(formPrintTemplateId);
            }

            if (BeanUtils.isEmpty(po)) {
                po = new FormPrintTemplatePo();
                po.setFormKey(formPrintTemplateRequestVo.getFormKey());
            }
            Map<String, Object> jsonObject = JacksonUtil.toMap(formPrintTemplateRequestVo.getData());
            String name =MapUtil.getString(jsonObject, "name");
            // Unlike save and deploy, saveVo requires a name and rejects a blank one instead of
            // using a default.
            if(StringUtil.isBlank(name)){
                throw new BaseException(StateEnum.ERROR_NOT_FORM_PRINT_TEMPLATE_NAME.getCode(), StateEnum.ERROR_NOT_FORM_PRINT_TEMPLATE_NAME.getText());
            }
            // content is serialised back from the parsed map, so the caller may send it as a
            // nested JSON object. For example, {"name":"A","content":{"cells":{}}} stores the text
            // {"cells":{}}.
            po.setContent(JacksonUtil.toJsonString(MapUtil.get(jsonObject, "content")));
            po.setName(name);
            // Overwritten on every call, even for an existing template. A blank key gets a fresh
            // unique id, which places the template in a new (key, formKey) version group.
            po.setKey(StringUtil.isNotBlank(formPrintTemplateRequestVo.getKey())? formPrintTemplateRequestVo.getKey():UniqueIdUtil.getId());
            if(StringUtil.isNotBlank(formPrintTemplateRequestVo.getIsMain())){
                po.setIsMain(formPrintTemplateRequestVo.getIsMain());
            }
            // A null or zero version counts as not supplied and leaves the stored version
            // unchanged.
            if(null!=formPrintTemplateRequestVo.getVersion()&&0!=formPrintTemplateRequestVo.getVersion()){
                po.setVersion(formPrintTemplateRequestVo.getVersion());
            }
            formPrintTemplate.save(po);
            result.addVariable("id", po.getId());
            result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.saveVo"));
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }

    /**
     * pdf 打印输入输出文件
     */
    @ApiOperation(value = "pdf 打印输入输出文件", notes = "pdf 打印输入输出文件")
    @Override
    public void pdf(@ApiParam(name = "formPrintTemplatePdfRequestVo", value = "表单打印模板请求对象vo", required = true) @RequestBody(required = true) final FormPrintTemplatePdfRequestVo vo) {
        // Used only to describe failures written to the response. A successful call writes PDF
        // bytes and returns nothing.
        APIResult<Object> result = new APIResult<Object>();
        PdfExporter pdfExporter = null;
        OutputStream os = null;
        String formPrintTemplateId = vo.getFormPrintTemplateId();
        String formData = vo.getFormData();
        String pk = vo.getPk();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.pdf()--->formPrintTemplateId={}, formData={}, pk={}", formPrintTemplateId, formData, pk);
            }
            FormPrintTemplatePo formPrintTemplatePo = formPrintTemplateRepository.get(formPrintTemplateId);
            // Any version's id resolves to the main version of its (key, formKey) group when one
            // exists. For example, if v1 and v2 share a key and v2 is main, passing v1's id
            // renders v2. If there is no main version, the requested record is used.
            FormPrintTemplatePo mainVersionPo = formPrintTemplatePo != null ? formPrintTemplateRepository.getMainByKeyFormKey(formPrintTemplatePo.getKey(), formPrintTemplatePo.getFormKey()) : null;
            if(BeanUtils.isNotEmpty(mainVersionPo))
            {
                formPrintTemplatePo = mainVersionPo;
            }
            // When no template is found, an error with state REQUEST_407 is written to the
            // response and the method returns. The finally block still runs, but both pdfExporter
            // and os are still null, so it does nothing.
            if (BeanUtils.isEmpty(formPrintTemplatePo)) {
                result.setCause(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.pdf"));
                try {
                    result.setState(StateEnum.REQUEST_407.getCode());
                    RequestUtil.responseError(getResponse(), result);
                } catch (IOException e) {

                }
                return;
            }
            String formKey = formPrintTemplatePo.getFormKey();
            Map<String, Object> data = new HashMap<String, Object>();
            // Without a formKey no business data is loaded, and the template is rendered with an
            // empty map plus any history added below.
            if (BeanUtils.isNotEmpty(formKey)) {
                data = getData(formKey, pk, formData);
            }

            //处理审批记录和审批意见
            String taskId=vo.getTaskId();
            // A task id or instance id selects the history directly. Otherwise the template itself
            // is inspected to decide whether a history lookup by business key is worth making.
            if(StringUtil.isNotBlank(taskId)||StringUtil.isNotBlank(vo.getInstanceId())){
                FlowHistoryVo flowHistoryVo = new FlowHistoryVo();
                flowHistoryVo.setTaskId(taskId);
                flowHistoryVo.setInstId(vo.getInstanceId());
                flowHistoryVo.setIgnoreInstIdNull(true);
                APIResult<Map<String, Object>> historyResult = bpmInstService.flowHistoryAndOpinion(flowHistoryVo);
                if (historyResult.isSuccess() && BeanUtils.isNotEmpty(historyResult.getData())) {
                    // putAll lets history entries overwrite form-data entries that have the same
                    // key.
                    data.putAll(historyResult.getData());
                }
            }else {
                // In this branch, history is fetched by business key only when some cell of the
                // template holds an approval-history or approval-opinion field.
                boolean hasHistoryOrOpinion=false;
                //判断表单模板是否存在审批历史与意见
                String content = formPrintTemplatePo.getContent();
                // The content JSON is expected to hold a "cells" map from cell id to a cell map.
                // When "cells" is absent, an empty map is used and the scan finds nothing.
                Map<String, Object> contentMap = JacksonUtil.toMapRecursion(content);
                Map<String, Object> cellsMap  = (Map<String, Object>) MapUtil.get(contentMap, "cells", Map.class, new HashMap<String, Object>());
                Set<Map.Entry<String, Object>> entries = cellsMap.entrySet();
                cellLoop:
                for (Iterator<Map.Entry<String, Object>> iterator = entries.iterator();iterator.hasNext();) {
                    Map.Entry<String, Object> entry = iterator.next();
                    Map<String,Object> valueMap = (Map<String,Object>)entry.getValue();
                    // Each cell must carry a boolean hasField. For cells where it is true,
                    // "content" is a list of field maps, each with a fieldType string.
                    boolean hasField = (boolean) MapUtil.get(valueMap, "hasField");
                    if(!hasField){
                        continue ;
                    }
                    List<Map<String,Object>> fieldList = (List<Map<String,Object>>)MapUtil.get(valueMap,"content");
                    for (Iterator<Map<String, Object>> fieldIterator = fieldList.iterator();fieldIterator.hasNext();){
                        Map<String,Object> field = fieldIterator.next();
                        String fieldType = (String)MapUtil.get(field,"fieldType");
                        // fromKey maps the field type to a FieldTypeFlow. The isNotEmpty check
                        // skips fields whose type resolves to nothing.
                        FieldTypeFlow fieldTypeFlow = FieldTypeFlow.fromKey(fieldType);
                        if (BeanUtils.isNotEmpty(fieldTypeFlow)){
                            if(FieldTypeFlow.APPROVAL_HISTORY.equals(fieldTypeFlow)||FieldTypeFlow.APPROVAL_OPINION.equals(fieldTypeFlow)){
                                hasHistoryOrOpinion=true;
                                // The labelled break leaves both loops at the first approval
                                // field, because one match is enough to trigger the lookup.
                                break cellLoop;
                            }
                        }
                    }
                }
                if(hasHistoryOrOpinion) {
                    FlowHistoryVo flowHistoryVo = new FlowHistoryVo();
                    // pk is reused as the business key, so the history matches the same record
                    // whose data fills the template.
                    flowHistoryVo.setBizKey(pk);
                    flowHistoryVo.setIgnoreInstIdNull(true);
                    APIResult<Map<String, Object>> historyResult = bpmInstService.flowHistoryAndOpinion(flowHistoryVo);
                    if (historyResult.isSuccess() && BeanUtils.isNotEmpty(historyResult.getData())) {
                        data.putAll(historyResult.getData());
                    }
                }
            }


            os = getResponse().getOutputStream();
            getResponse().setContentType("application/pdf");
            // preview renders the template with the collected data into the response stream. It
            // returns the exporter, which the finally block must close.
            pdfExporter = formPrintTemplateRepository.preview(formPrintTemplatePo, data, os);
        } catch (Exception e) {
            logger.error("/form/print/template/pdf", e);
            // This exact exception message is matched and replaced by the localized text under the
            // "qr" key. Any other exception's message is passed to the client unchanged as the
            // cause.
            if("WriterException: Data too big for requested version".equals(e.getMessage())) {
                result.setCause(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.qr"));
            }else{
                result.setCause(e.getMessage());
            }
            try {
                result.setState(StateEnum.REQUEST_407.getCode());
                RequestUtil.responseError(getResponse(), result);
            } catch (IOException e2) {
                logger.error("/form/print/template/pdf", e2);
            }
            // Returning here still runs the finally block, which closes whatever exporter or
            // stream was opened before the failure.
            return;
        } finally {

            // The exporter writes into os, so the document is closed first, then os is flushed and
            // closed, and finally the response buffer is flushed.
            if (pdfExporter != null) {
                pdfExporter.closeDocument();
            }

            try {
                if (os != null) {
                    os.flush();
                    os.close();
                    os = null;
                    getResponse().flushBuffer();
                }
            } catch (
                Exception e) {
                logger.error("/form/print/template/pdf", e);
            }
        }
    }

    /**
     * pdf 打印输入
     *
     * @param formPrintTemplateId
     * @param formData
     * @param pk
     * @return
     */
    @ApiOperation(value = "pdf 打印输入", notes = "pdf 打印输入")
    @Override
    public APIResult<Void> getPdf(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) final String formPrintTemplateId, @ApiParam(name = "formData", value = "业务数据模版信息") @RequestParam(name = "formData") final String formData, @ApiParam(name = "pk", value = "业务主键") @RequestParam(name = "pk") final String pk) {
        // Unlike pdf, this method uses the given id as is, with no main-version substitution and
        // no approval history. It reports problems through the returned result instead of writing
        // an error response.
        APIResult<Void> result = new APIResult<Void>();
        PdfExporter pdfExporter = null;
        OutputStream os = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.pdf()--->formPrintTemplateId={}, formData={}, pk={}", formPrintTemplateId, formData, pk);
            }
            FormPrintTemplatePo formPrintTemplatePo = formPrintTemplateRepository.get(formPrintTemplateId);
            // A missing template yields a message in the result and no PDF. The finally block runs
            // with nothing to close.
            if (BeanUtils.isEmpty(formPrintTemplatePo)) {
                result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.getPdf"));
                return result;
            }
            String formKey = formPrintTemplatePo.getFormKey();
            Map<String, Object> data = new HashMap<String, Object>();
            if (BeanUtils.isNotEmpty(formKey)) {
                data = getData(formKey, pk, formData);
            }
            os = getResponse().getOutputStream();
            getResponse().setContentType("application/pdf");
            pdfExporter = formPrintTemplateRepository.preview(formPrintTemplatePo, data, os);
        } catch (Exception e) {
            // An exception is recorded in the returned result even if PDF bytes were already
            // written to the response stream.
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        } finally {

            if (pdfExporter != null) {
                pdfExporter.closeDocument();
            }

            try {
                if (os != null) {
                    os.flush();
                    os.close();
                    os = null;
                    getResponse().flushBuffer();
                }
            } catch (
                Exception e) {
                logger.error("/form/print/template/pdf", e);
            }
        }

        return result;
    }

    /**
     * 表单打印模板范围
     *
     * @param formPrintTemplateId
     * @return
     */
    @ApiOperation(value = "表单打印模版范围", notes = "表单打印模版范围")
    @Override
    public APIResult<String> range(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) final String formPrintTemplateId) {
        APIResult<String> result = new APIResult<String>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.range()--->formPrintTemplateId={}", formPrintTemplateId);
            }
            List<FormPrintRangePo> list = formPrintRangeRepository.findByTemplateId(formPrintTemplateId);
            StringBuffer sb = new StringBuffer();
            String appendToken = ",";
            String range = "";
            // Ranges are joined with commas, and the trailing separator is cut off by its length.
            // For example, ranges "a" and "b" build "a,b," and become "a,b". An empty or null list
            // returns "".
            if (BeanUtils.isNotEmpty(list)) {
                for (FormPrintRangePo formPrintRangePo : list) {
                    sb.append(formPrintRangePo.getRange()).append(appendToken);
                }
                range = sb.substring(0, sb.length() - appendToken.length());
            }
            result.setData(range);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }

    /** 保存表单模版使用范围信息
     * @param formPrintTemplateId
     * @param range
     * @return
     */
    @ApiOperation(value = "保存表单模版使用范围信息", notes = "保存表单模版使用范围信息"
        , extensions = @Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    @Signature
    public APIResult<Void> saveRange(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) final String formPrintTemplateId, @ApiParam(name = "range", value = "范围", required = true) @RequestParam(name = "range", required = true) final String range) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.saveRange()--->formPrintTemplateId={}， range={}", formPrintTemplateId, range);
            }
            formPrintRange.save(formPrintTemplateId, range);
            result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.saveRange"));
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }

    /**
     * 删除表单打印模版记录
     *
     * @param formPrintTemplateIds
     * @return
     */
    @ApiOperation(value = "删除表单打印模版记录", notes = "删除表单打印模版记录"
        , extensions = @Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    @Signature
    public APIResult<Void> remove(@ApiParam(name = "formPrintTemplateIds", value = "表单打印模版id数组", required = true) @RequestParam(name = "formPrintTemplateIds", required = true) final String[] formPrintTemplateIds) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.remove()--->formPrintTemplateIds={}", BeanUtils.isNotEmpty(formPrintTemplateIds) ? Arrays.toString(formPrintTemplateIds) : "");
            }
            // Ids are processed in order, and the first used template aborts with an exception. By
            // then, ids earlier in the array have already been passed to deleteByTemplateId.
            for (String formPrintTemplateId : formPrintTemplateIds) {
                // The check covers the template's whole (key, formKey) version group, not just
                // this one record.
                Boolean flag = checkUsed(formPrintTemplateId);
                if (flag) {
                    throw new BaseException(StateEnum.ERROR_FORM_FORMPRINTTEMPLATEID_IS_USED.getCode(), StateEnum.ERROR_FORM_FORMPRINTTEMPLATEID_IS_USED.getText());
                }
                formPrintTemplate.deleteByTemplateId(formPrintTemplateId);
            }
            result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.remove"));
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }

    /** 获取表单数据
     * @param formKey
     * @param pk
     * @param formData
     * @return
     * @throws Exception
     */
    private Map<String, Object> getData(String formKey, String pk, String formData) throws Exception {
        // Looks up the main form definition for formKey. If there is none, or it has no bound
        // business object, the result is an empty map and the template prints without form data.
        FormDefPo formDefPo = formDefRepository.getMainByFormKey(formKey, true);
        if(BeanUtils.isEmpty(formDefPo) || BeanUtils.isEmpty(formDefPo.getFormBo())) {
            return new HashMap<String, Object>();
        }
        BoDefPo boDefPo = boDefRepository.get(formDefPo.getFormBo().getBoId());
        DataObjectModel dataObject = null;
        String code = boDefPo.getCode();
        // Instances are always loaded with the "table" save type.
        String saveType = "table";
        Integer version = boDefPo.getVersion();
        // With a pk, the stored instance is loaded. Any formData is merged into it, or used to
        // create an instance when none is stored. The instance data then replaces formData. For
        // example, pk "p1" with no stored record and no formData leaves formData null. Without a
        // pk, formData is used unchanged.
        if (BeanUtils.isNotEmpty(pk)) {
            dataObject = boInstanceService.getDataObject(saveType, pk, code, version);
            if (BeanUtils.isNotEmpty(formData)) {
                if (BeanUtils.isEmpty(dataObject)) {
                    dataObject = boInstanceService.createDataObject(code, version, formData);
                }else{
                    boInstanceService.mergerDataObject(dataObject, formData);
                }
            }
            formData = BeanUtils.isNotEmpty(dataObject) ? dataObject.getData() : null;
        }
        // The raw JSON, or null, is shaped into the form's data map according to the form
        // definition.
        return JacksonFormDefDataBuilder.getFormData(formData, formDefPo, false);
    }

    /** 复制表单打印模版信息
     * @param formPrintTemplateId
     * @param formPrintTemplateName
     * @return
     */
    @ApiOperation(value = "复制表单打印模版信息", notes = "复制表单打印模版信息"
            , extensions = @Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    @Signature
    public APIResult<Void> copy(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) final String formPrintTemplateId, @ApiParam(name = "formPrintTemplateName", value = "表单打印模版名称", required = true) @RequestParam(name = "formPrintTemplateName", required = true) final String formPrintTemplateName) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.copy()--->formPrintTemplateId={}, formPrintTemplateName={}", formPrintTemplateId,formPrintTemplateName);
            }
            FormPrintTemplatePo po = null;
            // A blank id or an unknown template saves nothing. The result then stays successful
            // but carries no id and no message.
            if (BeanUtils.isNotEmpty(formPrintTemplateId)){
                po = formPrintTemplateRepository.get(formPrintTemplateId);
            }
            if( BeanUtils.isNotEmpty(po)){
                // The copy gets a fresh key, which starts its own version group, as version 1
                // marked as main. It reuses the saveVo success message.
                FormPrintTemplatePo newPo = FormPrintTemplatePo.createNewPo(po);
                newPo.setName(formPrintTemplateName);
                newPo.setKey(UniqueIdUtil.getId());
                newPo.setVersion(1);
                newPo.setIsMain("Y");
                formPrintTemplate.save(newPo);
                result.addVariable("id", newPo.getId());
                result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.saveVo"));
            }
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }

    /**
     * 发布新版
     *
     * @param formPrintTemplateRequestVo
     * @return
     */
    @ApiOperation(value = "发布新版", notes = "发布新版"
        , extensions = @Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    @Signature
    public APIResult<Void> deploy(@ApiParam(name = "formPrintTemplateRequestVo", value = "表单打印模板请求对象vo", required = true) @RequestBody(required = true) FormPrintTemplateRequestVo formPrintTemplateRequestVo) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.deploy()--->formPrintTemplateId={}, data={}, formKey={}", formPrintTemplateRequestVo.getFormPrintTemplateId(), formPrintTemplateRequestVo.getData(), formPrintTemplateRequestVo.getFormKey());
            }
            String formPrintTemplateId = formPrintTemplateRequestVo.getFormPrintTemplateId();
            FormPrintTemplatePo oldPo = null;
            // Deployment requires the id of an existing template, which serves as the base for the
            // new record.
            if (BeanUtils.isEmpty(formPrintTemplateId)){
                throw new BaseException(StateEnum.ERROR_FORM_INVALID_FORMPRINTTEMPLATEID.getCode(), StateEnum.ERROR_FORM_INVALID_FORMPRINTTEMPLATEID.getText());
            }
            oldPo = this.formPrintTemplateRepository.get(formPrintTemplateId);
            if (BeanUtils.isEmpty(oldPo)) {
                throw new BaseException(StateEnum.ERROR_FORM_INVALID_FORMPRINTTEMPLATEID.getCode(), StateEnum.ERROR_FORM_INVALID_FORMPRINTTEMPLATEID.getText());
            }
            FormPrintTemplatePo newPo = FormPrintTemplatePo.createNewPo(oldPo);
            // The formKey comes from the request and is not copied from the base record.
            newPo.setFormKey(formPrintTemplateRequestVo.getFormKey());
            Map<String, Object> jsonObject = JacksonUtil.toMap(formPrintTemplateRequestVo.getData());
            newPo.setContent(JacksonUtil.toJsonString(MapUtil.get(jsonObject, "content")));
            // Unlike saveVo, a missing name falls back to the default here.
            newPo.setName(MapUtil.getString(jsonObject, "name", "未命名模版"));
            String key=formPrintTemplateRequestVo.getKey();
            // The key must be supplied and is never generated. Reusing the base template's key
            // makes the new record another version in the same group.
            if(StringUtil.isBlank(key)){
                throw new BaseException(StateEnum.ERROR_FORM_KEY_EMPTY.getCode(), StateEnum.ERROR_FORM_KEY_EMPTY.getText());
            }
            newPo.setKey(key);
            formPrintTemplate.deploy(newPo);

            result.addVariable("id", newPo.getId());
            result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.deploy"));
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }

    /**
     * 设置主版本
     *
     * @param formPrintTemplateId
     * @return
     */
    @ApiOperation(value = "设置主版本", notes = "设置主版本"
        , extensions = @Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    @Signature
    public APIResult<Void> setMainVersion(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) String formPrintTemplateId) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.setMainVersion()--->formPrintTemplateId={}", formPrintTemplateId);
            }
            // On success no message is set, so the caller receives an empty successful result.
            formPrintTemplate.setMainVersion(formPrintTemplateId);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
        }
        return result;
    }

    /**
     * Returns true when any version in the template's (key, formKey) group is referenced by a data
     * template or a process definition. An unknown id counts as unused.
     */
    private Boolean checkUsed(String id){
        FormPrintTemplatePo po=formPrintTemplateRepository.get(id);
        if(BeanUtils.isEmpty(po)){
            return false;
        }
        List<FormPrintTemplatePo> list=formPrintTemplateRepository.findByKeyFormKey(po.getKey(),po.getFormKey());
        if(BeanUtils.isEmpty(list)){
            return false;
        }
        List<String> ids=new ArrayList<String>(list.size());
        for (FormPrintTemplatePo formPrintTemplatePo:list){
            ids.add(formPrintTemplatePo.getId());
        }
        if(BeanUtils.isEmpty(ids)){
            return false;
        }
        String [] printTemIds = new String[ids.size()];
        for (int i=0;i<ids.size();i++){
            // Each id is wrapped in % signs for pattern matching in the two lookups. For example,
            // 123 becomes %123%.
            printTemIds[i]= StringUtil.build("%",ids.get(i),"%");
        }
        // Data templates are checked first. The process-definition service is called only when no
        // data template refers to the group.
        Boolean flag=dataTemplateRepository.checkPrintTempalteUsed(printTemIds);
        if(flag){
            return true;
        }else{
            APIResult<Boolean> result= bpmDefinitionService.checkPrintTempalteUsed(printTemIds);
            // A failed call to the definition service counts as unused rather than raising an
            // error.
            if(result.isSuccess()&&result.getData()){
                return true;
            }

        }
        return false;
    }
}
