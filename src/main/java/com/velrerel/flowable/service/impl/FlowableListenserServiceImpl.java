/*
 * Implements the ListenerService callbacks that FlowableAllListener forwards engine events to.
 * Most of them only log that they ran. taskCreated gathers and logs the variables visible to the
 * new task, activityStarted logs the activity type, and the process callbacks and engineClosed do
 * nothing. Each method that inspects its event casts it to a concrete engine class, so it expects
 * the event shape that its event type produces.
 */
package com.velrerel.flowable.service.impl;

import com.velrerel.flowable.listener.FlowableAllListener;
import com.velrerel.flowable.service.ListenerService;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.flowable.common.engine.api.delegate.event.FlowableEvent;
import org.flowable.common.engine.impl.event.FlowableEntityEventImpl;
import org.flowable.engine.ProcessEngine;
import org.flowable.engine.ProcessEngines;
import org.flowable.engine.delegate.event.impl.FlowableActivityEventImpl;
import org.flowable.engine.runtime.ProcessInstance;
import org.flowable.task.api.Task;
import org.flowable.task.service.impl.persistence.entity.TaskEntity;
import org.flowable.task.service.impl.persistence.entity.TaskEntityImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * @ClassName FlowableListenserServiceImpl
 */
@Service
public class FlowableListenserServiceImpl implements ListenerService {
    /**
     * The logger is named after FlowableAllListener, so these messages appear under that
     * listener's logger rather than under this class.
     */
    private static final Logger log = LoggerFactory.getLogger(FlowableAllListener.class);

    @Override
    public void engineCreated(FlowableEvent event) {
        log.info("...............................engineCreated 监听开始...............................");
    }

    @Override
    public void variableCreated(FlowableEvent event) {
        log.info("...............................variableCreated 监听开始...............................");
    }

    @Override
    public void variableUpdated(FlowableEvent event) {
        log.info("...............................variableUpdated 监听开始...............................");
    }

    @Override
    public void variableDeleted(FlowableEvent event) {
        log.info("...............................variableDeleted 监听开始...............................");
    }

    @Override
    public void taskCreated(FlowableEvent event) {
        log.info("...............................任务创建监听开始...............................");
        // Expects a common-engine entity event carrying a TaskEntityImpl. Any other shape throws
        // ClassCastException, which FlowableAllListener lets fail the dispatching command.
        FlowableEntityEventImpl flowableEvent = (FlowableEntityEventImpl) event;
        TaskEntity task = (TaskEntityImpl)flowableEvent.getEntity();
        // The engine is looked up in the static ProcessEngines registry rather than taken from the
        // event.
        ProcessEngine processEngine = ProcessEngines.getDefaultProcessEngine();

        Map<String, Object> variablesAll = new HashMap<>();
        Map<String, Object> variablesTask = task.getVariables();
        Map<String, Object> variablesLocalTask = task.getVariablesLocal();
        Map<String, Object> transientVariables = task.getTransientVariables();
        Map<String, Object> processVariables = null;
        // Fetches the task's process instance together with its variables. singleResult is null
        // when no instance matches, for example for a task with no process, and processVariables
        // then stays null and is skipped.
        ProcessInstance processInstance  = processEngine.getRuntimeService().createProcessInstanceQuery().processInstanceId(flowableEvent.getProcessInstanceId()).includeProcessVariables().singleResult();
        if (processInstance!=null){
            processVariables = processInstance.getProcessVariables();
        }
        if (processVariables!=null){
            variablesAll.putAll(processVariables);
        }

        // Later puts overwrite earlier ones, so precedence runs process, task, local, transient.
        // With process x=1 and local x=2, the merged map holds x=2.
        variablesAll.putAll(variablesTask);
        variablesAll.putAll(variablesLocalTask);
        variablesAll.putAll(transientVariables);

        log.info("本地任务变量： variablesLocalTask={}",variablesLocalTask);
        log.info("任务变量： variablesTask={}",variablesTask);
        log.info("流程变量： processVariables={}",processVariables);
        log.info("瞬时变量： transientVariables={}",transientVariables);
        log.info("所有变量： variablesAll={}",variablesAll);

        // Logged to show whether the task arrived with an assignee already set.
        String assign = task.getAssignee();
        log.info("创建任务是否指定assignee:  assign={}",assign);
    }

    @Override
    public void processCreated(FlowableEvent event) {

    }
    @Override
    public void processStarted(FlowableEvent event) {

    }
    @Override
    public void engineClosed(FlowableEvent event) {

    }

    @Override
    public void taskAssigned(FlowableEvent event) {
        log.info("...............................任务调度监听开始...............................");
        // Unlike taskCreated, this casts to the engine-module FlowableEntityEventImpl, a different
        // class with the same name, and expects a TaskEntityImpl entity.
        org.flowable.engine.delegate.event.impl.FlowableEntityEventImpl flowableEvent = (org.flowable.engine.delegate.event.impl.FlowableEntityEventImpl) event;
        TaskEntity task = (TaskEntityImpl)flowableEvent.getEntity();
        ProcessEngine processEngine = ProcessEngines.getDefaultProcessEngine();
        String taskId = task.getId();
        if (StringUtils.isEmpty(taskId)){

        }
        log.info("taskId:  {}",taskId);

        if (processEngine.getRuntimeService().createProcessInstanceQuery()
            .processInstanceId(task.getProcessInstanceId()) == null){

        }

        Optional<Task> taskOptional = Optional.ofNullable(processEngine.getTaskService().createTaskQuery().taskId(taskId).singleResult());
        if (!taskOptional.isPresent()){

        }
    }

    @Override
    public void dispatchAssigned(FlowableEvent event) {
        log.info("...............................dispatchAssigned 监听开始...............................");
    }

    @Override
    public void taskCompleted(FlowableEvent event) {
        log.info("...............................taskCompleted 监听开始...............................");
    }

    @Override
    public void processCompleted(FlowableEvent event) {

    }
    @Override
    public void entityCreated(FlowableEvent event) {
        log.info("...............................entityCreated 监听开始...............................");
    }

    @Override
    public void activityStarted(FlowableEvent event) {
        // Expects an activity event; any other event class throws ClassCastException.
        FlowableActivityEventImpl activityEvent = (FlowableActivityEventImpl)event;
        log.info("activity事件类型： {}",activityEvent.getActivityType());

    }
}
