/*
 * Builds and saves batches of BO instance rows parsed from JSON. saveUploadDatas resolves a form's
 * BO and form options, creates one data-object model per element and saves them all in one
 * table-mode call, returning the row count. The two createSaveUploadDataSql entry points stop
 * before saving. Their shared builder asks the helper for each row's key, operation and SQL rows,
 * merges the rows into one map, and returns that map with the models, count and resolved
 * data-source alias for a caller to execute. Collaborators arrive by setter injection.
 */
package com.lc.ibps.form.tx.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.lc.ibps.base.bo.helper.BoInstaneHelper;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.model.DataSqlVo;
import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.form.form.helper.JacksonFormDefDataBuilder;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.repository.FormDefRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.util.Pair;
import org.springframework.stereotype.Service;

/**
 * BO实例保存及操作服务
 */
@Service
public class BoInstanceTxService {

    private  FormDefRepository formDefRepository;

    private  BoDefRepository boDefRepository;

    /**
     * Used to turn each JSON row into a DataObjectModel and, in saveUploadDatas, to persist the
     * whole batch.
     */
    private  DefaultBoInstanceService boInstanceService;

    /**
     * Only the SQL-building path uses this helper, which turns a populated model into its key,
     * operation and SQL rows.
     */
    private BoInstaneHelper boInstaneHelper;

    /**
     * Spring注入
     *
     * @param formDefRepository
     */
    @Autowired
    public void setFormDefRepository(FormDefRepository formDefRepository) {
        this.formDefRepository = formDefRepository;
    }

    /**
     * Spring注入
     *
     * @param boDefRepository
     */
    @Autowired
    public void setBoDefRepository(BoDefRepository boDefRepository) {
        this.boDefRepository = boDefRepository;
    }


    /**
     * Spring注入
     *
     * @param boInstanceService
     */
    @Autowired
    public void setBoInstanceService(DefaultBoInstanceService boInstanceService) {
        this.boInstanceService = boInstanceService;
    }

    /**
     * Spring注入
     *
     * @param boInstaneHelper
     */
    @Autowired
    public void setBoInstaneHelper(BoInstaneHelper boInstaneHelper) {
        this.boInstaneHelper = boInstaneHelper;
    }

    /**
     *  批量保存表单数据
     * @param formKey
     * @param data json数组数据
     * @return 返回保存的行数
     * @throws IOException
     */
    public int saveUploadDatas(String formKey, String data) throws IOException {

        // The form's BO binding supplies both the BO id for the definition lookup and the BO code
        // used to create each model.
        FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
        // A single save mode is passed to the engine for the whole batch.
        String saveMode = "table";
        BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
        FormDefPo formDefPo = formDefRepository.getByFormKey(formKey);
        // Form options are built here without the null check used in createSaveUploadDataSql, and
        // the one string is shared by all rows.
        String formData = JacksonFormDefDataBuilder.buildFormOptionData(formDefPo, "");
        //JS脚本返回
        //循环遍历所有数据多行，构造多个数据对象
        JsonNode jsonNode = JacksonUtil.getMapper().readTree(data);

        // An array yields its elements and an object yields its field values, while a scalar
        // yields nothing and the method saves an empty batch and returns 0.
        Iterator<JsonNode> itNode = jsonNode.elements();
        int amount = 0;

        List<DataObjectModel> models = new ArrayList<>();
        while(itNode.hasNext()){
            JsonNode node = itNode.next();
            //构建一级实体
            DataObjectModel dataObject = boInstanceService.createDataObject(formBo.getBoCode(), boDefPo.getVersion(), node.toString());
            dataObject.setTenantId(TenantContext.getCurrentTenantId());
            dataObject.setCurUserId(ContextUtil.getCurrentUserId());
            dataObject.setCurAccount(ContextUtil.getCurrentUserAccount());
            // As in the SQL-building path, page version 0 marks the model as part of a batch save,
            // but this path sets no operator IP.
            dataObject.setPageVersion(0);
            dataObject.setFormOptions(formData);
            amount = amount + 1;
            models.add(dataObject);
        }

        // Every model goes to the engine in one save call after the loop. If parsing or model
        // creation throws earlier, this method never reaches the save.
        boInstanceService.save(saveMode, models.toArray(new DataObjectModel[0]));
        // The count is the number of JSON elements, so an array of five objects returns 5.
        return amount;
    }

    /**
     *  构造批量保存表单模式数据的sql语句，sql的表名和数据唯一key
     * @param formKey
     * @param data
     * @return
     * @throws IOException
     */
    public Pair<Pair<Integer, String>, Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>> createSaveUploadDataSqlByFormKey(String formKey, String data) throws IOException {

        FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
        BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
        FormDefPo formDefPo = formDefRepository.getByFormKey(formKey);

        return createSaveUploadDataSql(boDefPo, data, formDefPo);
    }

    /**
     *  构造批量保存bo模式数据的sql语句，sql的表名和数据唯一key
     * @param boDefPo
     * @param data
     * @return
     * @throws IOException
     */
    public Pair<Pair<Integer, String>, Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>> createSaveUploadDataSqlByBo(BoDefPo boDefPo, String data) throws IOException {

        // Passing null skips building form options, so every model carries null form options.
        return createSaveUploadDataSql(boDefPo, data, null);
    }

    /**
     * 构造批量保存表单模式数据的sql语句 的经过封装的数据体Pair<Pair<Integer, String>, Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>>
     * @param boDefPo
     * @param data
     * @param formDefPo
     * @return
     * @throws IOException
     */
    private Pair<Pair<Integer, String>, Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>> createSaveUploadDataSql(BoDefPo boDefPo, String data, FormDefPo formDefPo) throws IOException {
        String formData = null;
        // formData stays null without a form definition, and the same string is set on every row.
        if(BeanUtils.isNotEmpty(formDefPo)){
             formData = JacksonFormDefDataBuilder.buildFormOptionData(formDefPo, "");
        //JS脚本返回
        }
        //循环遍历所有数据多行，构造多条sql
        JsonNode jsonNode = JacksonUtil.getMapper().readTree(data);

        Iterator<JsonNode> itNode = jsonNode.elements();
        int amount = 0;
        Map<String, List<Object[]>> sqls = new HashMap<>();
        List<Pair<String, String>> pairs = new ArrayList<>();
        List<DataObjectModel> models = new ArrayList<>();
        while(itNode.hasNext()){
            JsonNode node = itNode.next();
            //构建一级实体
            DataObjectModel dataObject = boInstanceService.createDataObject(boDefPo.getCode(), boDefPo.getVersion(), node.toString());
            dataObject.setTenantId(TenantContext.getCurrentTenantId());
            dataObject.setCurUserId(ContextUtil.getCurrentUserId());
            dataObject.setCurAccount(ContextUtil.getCurrentUserAccount());
            dataObject.setOptIp(ContextUtil.getCurrentUserIp());
            dataObject.setPageVersion(0);
            dataObject.setFormOptions(formData);
            models.add(dataObject);

            //构建sql
            amount = amount + 1;
            // Each call gets a fresh empty list as its first argument. The first half of the
            // returned pair gives the row's main key and operation, and the second half gives that
            // row's SQL rows.
            Pair<SqlMapVo, Map<String, List<Object[]>>> pair = boInstaneHelper.createSaveBoData2TableSql(new ArrayList<>(), dataObject);
            pairs.add(Pair.of(pair.getFirst().getMainKey(), pair.getFirst().getOp()));
            Map<String, List<Object[]>> sqlsMap = pair.getSecond();
            //合并sqls
            Set<Map.Entry<String, List<Object[]>>> es = sqlsMap.entrySet();
            for (Map.Entry<String, List<Object[]>> e : es) {
                // Merge example: row 1 gives {A:[r1]} and row 2 gives {A:[r2], B:[s2]}, so the
                // merged map becomes {A:[r1, r2], B:[s2]}. Within each key, rows keep input order.
                if(sqls.containsKey(e.getKey())){
                    sqls.get(e.getKey()).addAll(e.getValue());
                } else {
                    // The first time a key appears, the helper's own list is stored, and later
                    // rows append into that same list instance.
                    sqls.put(e.getKey(), e.getValue());
                }

            }
        }

        // When the BO definition has no alias, the default data-source alias is used instead.
        String dsAlias = boDefPo.getDsAlias();
        if(StringUtil.isBlank(dsAlias)) {
            dsAlias = DataSourceUtil.getDefaultDsAlias();
        }
        // The result nests as ((count, alias), (key pairs, (BO code, DataSqlVo(models, merged SQL
        // rows)))). Key pairs and models line up with the input rows by index.
        Pair<Integer, String> countAndAlias = Pair.of(amount, dsAlias);
        Pair<String, DataSqlVo> dataSqlPair = Pair.of(boDefPo.getCode(), new DataSqlVo(models, sqls));
        Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>
                keysAndDataSql = Pair.of(pairs, dataSqlPair);
        return Pair.of(countAndAlias, keysAndDataSql);
    }
}
