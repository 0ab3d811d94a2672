/*
 * Reassigns an active task by replacing it: the task is copied into a new entity that has the new
 * assignee and a fresh create time, the copy is inserted and the original is deleted. History then
 * records the copy as created and the original as ended with reason "reassigned", and adds an
 * assignee comment "old|new" to the original. When the engine's event dispatcher is enabled,
 * TASK_CREATED is fired for the copy and DISPACHER_ASSIGNER for the original. FlowableAllListener
 * routes the second event to ListenerService.dispatchAssigned. All steps run inside the one
 * command that ManagementService executes.
 */
package com.velrerel.flowable.cmd;

import com.velrerel.flowable.contants.InsuranceFlowableEventType;
import com.velrerel.flowable.event.InsuranceTaskEventBuilder;

import org.flowable.common.engine.api.FlowableIllegalArgumentException;
import org.flowable.common.engine.api.delegate.event.FlowableEngineEventType;
import org.flowable.common.engine.api.delegate.event.FlowableEventDispatcher;
import org.flowable.common.engine.impl.interceptor.CommandContext;
import org.flowable.engine.impl.cmd.NeedsActiveTaskCmd;
import org.flowable.engine.impl.util.CommandContextUtil;
import org.flowable.task.service.event.impl.FlowableTaskEventBuilder;
import org.flowable.task.service.impl.persistence.entity.TaskEntity;
import org.flowable.task.service.impl.persistence.entity.TaskEntityImpl;
import org.springframework.beans.BeanUtils;

/**
 * @ClassName InsuranceAddIdentityLinkCmd
 */
public class InsuranceAddIdentityLinkCmd extends NeedsActiveTaskCmd<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * User id that the replacement task is assigned to; the constructor sets it.
     */
    protected String identityId;

    /**
     * Both ids are checked before anything is stored, so a null taskId or identityId throws
     * FlowableIllegalArgumentException and the command never runs.
     */
    public InsuranceAddIdentityLinkCmd(String taskId, String identityId) {
        super(taskId);
        validateParams(taskId, identityId);
        this.taskId = taskId;
        this.identityId = identityId;
    }

    protected void validateParams(String taskId, String identityId) {
        if (taskId == null) {
            throw new FlowableIllegalArgumentException("taskId is null");
        }
        if (identityId == null) {
            throw new FlowableIllegalArgumentException("identityId is null");
        }
    }

    /**
     * Works on the task that NeedsActiveTaskCmd has loaded for taskId; every path returns null.
     */
    @Override
    protected Void execute(CommandContext commandContext, TaskEntity task) {
        String oldAssigneeId = task.getAssignee();
        boolean assignedToNoOne = false;
        // Nothing is replaced when the id already equals the current assignee. With assignee "u1"
        // and identityId "u1", the method returns before any insert, delete, history or event.
        if (oldAssigneeId==null && identityId==null){
            return null;
        }else if (oldAssigneeId!=null && oldAssigneeId.equals(identityId)) {
            return null;
        }

        assignedToNoOne = identityId==null;

        boolean forceNullUserId = false;
        if (assignedToNoOne) {
            forceNullUserId = true;
            identityId = oldAssigneeId;
        }

        TaskEntityImpl newTaskEntity = new TaskEntityImpl();

        // Id and createTime are excluded so the copy does not reuse the old task's id or creation
        // time; it is created now, by the engine's clock.
        BeanUtils.copyProperties(task,newTaskEntity,"id","createTime");
        newTaskEntity.setCreateTime(CommandContextUtil.getProcessEngineConfiguration(commandContext).getClock().getCurrentTime());

        // Only the copy gets the new assignee and task keeps the old one, which is why
        // task.getAssignee() below gives the left side of "old|new".
        newTaskEntity.setAssignee(identityId);
        // 插入新任务
        CommandContextUtil.getTaskService().insertTask(newTaskEntity, true);
        // 删除老任务
        CommandContextUtil.getTaskService().deleteTask(task, true);

        //走事件流程
        FlowableEventDispatcher eventDispatcher = CommandContextUtil.getEventDispatcher(commandContext);

        // The created-task history refers to the new task, and the old task's history is ended. The
        // assignee comment refers to the old task, with text "old|new", e.g. "u1|u2".
        CommandContextUtil.getHistoryManager(commandContext).
            recordTaskCreated(newTaskEntity,
                CommandContextUtil.getExecutionEntityManager(commandContext).findById(newTaskEntity.getExecutionId()));
        CommandContextUtil.getHistoryManager(commandContext).
            recordTaskEnd(task,
                CommandContextUtil.getExecutionEntityManager(commandContext).findById(task.getExecutionId()), "reassigned");
        // 历史记录
        CommandContextUtil.getHistoryManager(commandContext).
            createUserIdentityLinkComment(task,
                task.getAssignee()+"|"+identityId, "assignee", true, forceNullUserId);

        // The insert, the delete and the history writes above happen whether or not events are
        // dispatched; only the two events depend on the dispatcher.
        if (eventDispatcher != null && eventDispatcher.isEnabled()) {
            CommandContextUtil.getEventDispatcher().dispatchEvent(
                FlowableTaskEventBuilder.createEntityEvent(FlowableEngineEventType.TASK_CREATED,  newTaskEntity));
            // This event carries the original task, already deleted above, not the copy.
            CommandContextUtil.getEventDispatcher().dispatchEvent(
                InsuranceTaskEventBuilder.createEntityEvent(InsuranceFlowableEventType.DISPACHER_ASSIGNER,  task));
        }
        return null;
    }
}
