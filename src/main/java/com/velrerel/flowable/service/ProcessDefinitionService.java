/*
 * Contract for process definitions. It covers looking one up by id, starting instances by key with
 * optional variables, business key and tenant, activating or suspending a definition, and
 * deploying a definition file. ProcessDefinitionServiceImpl implements each against the default
 * engine.
 */
package com.velrerel.flowable.service;

import java.util.Map;

import org.flowable.engine.repository.ProcessDefinition;
import org.springframework.web.multipart.MultipartFile;

/**
 * @ClassName ProcessDefinitionService
 */
public interface ProcessDefinitionService {

    ProcessDefinition getProcessDefinitionFromRequest(String processDefinitionId);

    /**
     * Starts the definition with this key in the given tenant, passing map as process variables.
     */
    void startProcessDefinition(String key, Map<String,Object> map,String tenantId);

    void startProcessDefinition(String key, String bussinessKey,Map<String,Object> map,String tenantId);

    void startProcessDefinition(String key, String tenantId);

    void startProcessDefinition(String key, Map<String,Object> map);

    void startProcessDefinition(String key);
    /**
     *
     * @param processDefinitionId ：流程定义id
     * @param actionRequest : 可选
     */
    void activateProcessDefinition(String processDefinitionId,String actionRequest);

    /**
     * @param processDefinitionId ：流程定义id
     * @param actionRequest : 可选
     */
    void suspendProcessDefinition(String processDefinitionId,String actionRequest);


    /**
     * @param tenantId ：租户id
     * @param file : 流程文件
     */
    void createProcessDefinition(String tenantId,MultipartFile file);
}
