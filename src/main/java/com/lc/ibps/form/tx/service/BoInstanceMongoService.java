/*
 * Turns a JSON batch of rows into data-object models ready for a bulk save, without building any
 * SQL. The form-key and BO entry points both resolve a BO definition and pass it to the private
 * builder. The builder creates one model per JSON element, stamped with the current tenant, user,
 * account and IP. Its result nests the row count and data-source alias, one key/operation pair per
 * row, and the BO code paired with a DataSqlVo that holds the models and an SQL map that stays
 * empty.
 */
package com.lc.ibps.form.tx.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Maps;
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

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.data.util.Pair;
import org.springframework.stereotype.Service;

@Service
public class BoInstanceMongoService {

    @Resource
    @Lazy
    private FormDefRepository formDefRepository;

    @Resource
    @Lazy
    private BoDefRepository boDefRepository;

    @Resource
    @Lazy
    private DefaultBoInstanceService boInstanceService;

    /**
     *  构造批量保存表单模式的数据和数据唯一key
     * @param formKey
     * @param data
     * @return
     * @throws IOException
     */
    public Pair<Pair<Integer, String>, Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>> createSaveUploadDataByFormKey(String formKey, String data) throws IOException {

        // The form's BO binding supplies the BO id, and the form definition is loaded separately
        // so its options can be attached to every row.
        FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
        BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
        FormDefPo formDefPo = formDefRepository.getByFormKey(formKey);

        return createSaveUploadData(boDefPo, data, formDefPo);
    }

    /**
     *  构造批量保存bo模式的数据和数据唯一key
     * @param boDefPo
     * @param data
     * @return
     * @throws IOException
     */
    public Pair<Pair<Integer, String>, Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>> createSaveUploadDataByBo(BoDefPo boDefPo, String data) throws IOException {

        // Passing null skips building form options, so every model gets null form options.
        return createSaveUploadData(boDefPo, data, null);
    }

    /**
     * 构造批量保存数据的经过封装的数据体Pair<Pair<Integer, String>, Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>>
     * @param boDefPo
     * @param data
     * @param formDefPo
     * @return
     * @throws IOException
     */
    private Pair<Pair<Integer, String>, Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>> createSaveUploadData(BoDefPo boDefPo, String data, FormDefPo formDefPo) throws IOException {
        String formData = null;
        // formData stays null when no form definition is given, and the one string built here is
        // shared by every model below.
        if(BeanUtils.isNotEmpty(formDefPo)){
            //JS脚本返回
            formData = JacksonFormDefDataBuilder.buildFormOptionData(formDefPo, "");
        }
        //循环遍历所有数据多行，构造多个数据对象
        JsonNode jsonNode = JacksonUtil.getMapper().readTree(data);

        // For a JSON array this walks each element, and for an object it walks the field values. A
        // scalar yields nothing, which gives a count of 0 and empty lists.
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
            //告诉引擎为批量保存
            dataObject.setPageVersion(0);
            dataObject.setFormOptions(formData);
            models.add(dataObject);

            //使用空的sql映射记录key
            amount = amount + 1;
            // The key pair comes from a newly constructed SqlMapVo, so mainKey and op hold
            // whatever that class starts with. One pair is added per row, which keeps pairs
            // aligned with models by index: three elements give amount 3, three models and three
            // pairs.
            Pair<SqlMapVo, Map<String, List<Object[]>>> pair = Pair.of(new SqlMapVo(), Maps.newHashMap());
            pairs.add(Pair.of(pair.getFirst().getMainKey(), pair.getFirst().getOp()));
        }


        String dsAlias = boDefPo.getDsAlias();
        // When the BO definition has no alias, the default data-source alias is used instead.
        if(StringUtil.isBlank(dsAlias)) {
            dsAlias = DataSourceUtil.getDefaultDsAlias();
        }
        // The result nests as ((count, alias), (key pairs, (BO code, DataSqlVo(models, sqls)))),
        // and callers must unpack it in that order.
        Pair<Integer, String> countAndAlias = Pair.of(amount, dsAlias);
        Pair<String, DataSqlVo> dataSqlPair = Pair.of(boDefPo.getCode(), new DataSqlVo(models, sqls));
        Pair<List<Pair<String, String>>, Pair<String, DataSqlVo>>
                keysAndDataSql = Pair.of(pairs, dataSqlPair);
        return Pair.of(countAndAlias, keysAndDataSql);
    }

}
