/*
 * Wraps the Flowable repository, runtime and task services to look up, start, activate, suspend
 * and deploy process definitions. Each method first fetches the service it needs from the default
 * engine in the static ProcessEngines registry and stores it in a field, so no call relies on a
 * value left by an earlier one. Activation and suspension reuse getProcessDefinitionFromRequest.
 * Deployment accepts a BPMN file or a zip archive.
 */
package com.velrerel.flowable.service.impl;

import com.velrerel.flowable.service.ProcessDefinitionService;

import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.flowable.common.engine.api.FlowableException;
import org.flowable.common.engine.api.FlowableIllegalArgumentException;
import org.flowable.engine.ProcessEngines;
import org.flowable.engine.RepositoryService;
import org.flowable.engine.RuntimeService;
import org.flowable.engine.TaskService;
import org.flowable.engine.repository.DeploymentBuilder;
import org.flowable.engine.repository.ProcessDefinition;
import org.flowable.engine.runtime.ProcessInstance;
import org.flowable.task.api.Task;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * @ClassName ProcessDefinitionServiceImpl
 */
@Service
public class ProcessDefinitionServiceImpl implements ProcessDefinitionService {

    /**
     * Overwritten from the default engine at the start of each method that uses them, so they
     * carry no state from one call to the next.
     */
    private RepositoryService repositoryService ;
    private RuntimeService runtimeService ;
    private TaskService taskService;

    /**
     * 查找指定id的流程定义
     *
     * @param processDefinitionId  流程定义的id
     */
    @Override
    public ProcessDefinition getProcessDefinitionFromRequest(String processDefinitionId) {
        repositoryService  = ProcessEngines.getDefaultProcessEngine().getRepositoryService();
        // singleResult returns null when no definition has this id.
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
            .processDefinitionId(processDefinitionId)
            .singleResult();

        return processDefinition;
    }

    @Override
    public void startProcessDefinition(String key, Map<String, Object> map, String tenantId) {
        runtimeService = ProcessEngines.getDefaultProcessEngine().getRuntimeService() ;
        // Starts the latest deployed version of the key within the tenant, with map as its
        // variables.
        runtimeService.startProcessInstanceByKeyAndTenantId(key,map,tenantId);
    }

    @Override
    public void startProcessDefinition(String key, String bussinessKey, Map<String, Object> map, String tenantId) {
        runtimeService = ProcessEngines.getDefaultProcessEngine().getRuntimeService() ;
        runtimeService.startProcessInstanceByKeyAndTenantId(key,bussinessKey,map,tenantId);
    }

    /**
     *  激活流程定义
     * @param processDefinitionId ：流程定义id
     * @param actionRequest : 可选
     */
    @Override
    public void activateProcessDefinition(String processDefinitionId,String actionRequest) {
        repositoryService = ProcessEngines.getDefaultProcessEngine().getRepositoryService();
        ProcessDefinition processDefinition = getProcessDefinitionFromRequest(processDefinitionId);
        // Only whether actionRequest is null matters, never its text. Both branches activate the
        // same id. The non-null branch goes through the looked-up definition, so an unknown id
        // there throws NullPointerException from processDefinition.getId().
        if (actionRequest == null) {
            repositoryService.activateProcessDefinitionById(processDefinitionId);
        } else {
            repositoryService.activateProcessDefinitionById(processDefinition.getId());
        }
    }

    /**
     * 暂停流程定义
     * @param processDefinitionId ：流程定义id
     * @param actionRequest : 可选
     */
    @Override
    public void suspendProcessDefinition(String processDefinitionId, String actionRequest) {
        repositoryService = ProcessEngines.getDefaultProcessEngine().getRepositoryService();
        ProcessDefinition processDefinition = getProcessDefinitionFromRequest(processDefinitionId);
        // Same choice as in activation: a non-null actionRequest routes the id through the
        // looked-up definition.
        if (actionRequest == null) {
            repositoryService.suspendProcessDefinitionById(processDefinitionId);
        } else {
            repositoryService.suspendProcessDefinitionById(processDefinition.getId());
        }
    }

    /**
     * 部署创建流程
     * @param tenantId ：租户id
     * @param file : 流程文件
     */
    @Override
    public void createProcessDefinition(String tenantId, MultipartFile file) {
        repositoryService = ProcessEngines.getDefaultProcessEngine().getRepositoryService();
        // A null original filename makes the first endsWith call throw inside the try, so it
        // surfaces as a FlowableException whose message ends in null.
        String fileName = file.getOriginalFilename();
        // Every failure here, including deployment errors, is thrown to the caller as a
        // FlowableException.
        try {

                /**
                 * 部署流程
                 */
                DeploymentBuilder deploymentBuilder = repositoryService.createDeployment();
                // The .bpmn20.xml and .bpmn checks are case-sensitive, while .bar and .zip are
                // not. Any other name is refused before deploy.
                if (fileName.endsWith(".bpmn20.xml") || fileName.endsWith(".bpmn")) {
                    deploymentBuilder.addInputStream(fileName,file.getInputStream());
                } else if (fileName.toLowerCase().endsWith(".bar")    ||
                    fileName.toLowerCase().endsWith(".zip")) {

                    // Every entry of the archive is added as a resource of this one deployment.
                    deploymentBuilder.addZipInputStream(new ZipInputStream(file.getInputStream()));
                } else {
                    // For example, "claim.BPMN" lands here because the .bpmn check is
                    // case-sensitive. The exception is caught below and becomes the cause of a
                    // FlowableException.
                    throw new FlowableIllegalArgumentException("不支持的流程文件: " + fileName);
                }
                // The deployment name is the full uploaded file name, extension included.
                deploymentBuilder.name(fileName);
                if (tenantId != null) {
                    deploymentBuilder.tenantId(tenantId);
                }
                // deploy() stores the resources and parses them into definitions; its id ties the
                // definitions queried below to this upload.
                String deploymentId = deploymentBuilder.deploy().getId();

                /**
                 * 查询定义
                 */
                // An archive may hold several definitions, so they are read as a list.
                List<ProcessDefinition> definitions = repositoryService.createProcessDefinitionQuery().
                    deploymentId(deploymentId).list();

        } catch (Exception e) {
            throw new FlowableException("流程部署失败: " + fileName, e);
        }

    }

    @Override
    public void startProcessDefinition(String key, Map<String, Object> map) {
        runtimeService = ProcessEngines.getDefaultProcessEngine().getRuntimeService();
        taskService = ProcessEngines.getDefaultProcessEngine().getTaskService();
        // The task query asks for the instance just started.
        ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(key,map);
        // singleResult throws FlowableException if the new instance has more than one active task,
        // for example after a parallel split, and returns null if it has none.
        Task task = taskService.createTaskQuery()
            .processInstanceId(processInstance.getId()).singleResult();
        
    }

    @Override
    public void startProcessDefinition(String key) {
        runtimeService = ProcessEngines.getDefaultProcessEngine().getRuntimeService() ;
        // Starts the latest version of the key with no variables.
        runtimeService.startProcessInstanceByKey(key);
    }

    @Override
    public void startProcessDefinition(String key, String tenantId) {
        runtimeService = ProcessEngines.getDefaultProcessEngine().getRuntimeService() ;
        runtimeService.startProcessInstanceByKeyAndTenantId(key,tenantId);
    }
}
