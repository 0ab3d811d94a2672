/*
 * Exercises setAssignWithCreateCurrentNodeTask on a freshly started claim instance. A different
 * assignee must replace the task with a copy at the same node that the process can still complete.
 * The same assignee must leave the task untouched, and a null user must be refused. The setup
 * deploys and starts a new instance before each test.
 */
package com.velrerel.flowable.service;

import com.velrerel.flowable.AbstractFlowableTest;

import org.flowable.common.engine.api.FlowableIllegalArgumentException;
import org.flowable.engine.HistoryService;
import org.flowable.engine.repository.ProcessDefinition;
import org.flowable.task.api.Task;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * @ClassName InsuranceTaskServiceTest
 */
public class InsuranceTaskServiceTest extends AbstractFlowableTest {

    @Autowired
    private InsuranceTaskService insuranceTaskService;

    @Autowired
    private HistoryService historyService;

    private Task task;

    @Before
    public void startClaim() throws Exception {
        ProcessDefinition definition = deployClaim(null);
        processDefinitionService.startProcessDefinition(KEY);
        // Scoped to the definition just deployed; singleResult throws if that definition has more
        // than one open task.
        task = taskService.createTaskQuery().processDefinitionId(definition.getId()).singleResult();
    }

    @Test
    public void replacesTaskWithCopyForNewAssignee() {
        insuranceTaskService.setAssignWithCreateCurrentNodeTask(task.getId(), "alice");

        // The original task must be gone from the runtime tables, and the instance must hold
        // exactly one task, the copy.
        assertNull(taskService.createTaskQuery().taskId(task.getId()).singleResult());
        Task copy = taskService.createTaskQuery().processInstanceId(task.getProcessInstanceId()).singleResult();
        assertEquals("review", copy.getTaskDefinitionKey());
        assertEquals("alice", copy.getAssignee());
        assertNotNull(copy.getCreateTime());
        // History must show the copy as started and the original as ended, not deleted without
        // trace.
        assertNotNull(historyService.createHistoricTaskInstanceQuery().taskId(copy.getId()).singleResult().getStartTime());
        assertNotNull(historyService.createHistoricTaskInstanceQuery().taskId(task.getId()).singleResult().getEndTime());

        // Completing the copy must end the instance, which shows the copy continues the process
        // execution instead of standing alone.
        taskService.complete(copy.getId());
        assertNull(runtimeService.createProcessInstanceQuery().processInstanceId(task.getProcessInstanceId()).singleResult());
    }

    @Test
    public void sameAssigneeKeepsTask() {
        insuranceTaskService.setAssignWithCreateCurrentNodeTask(task.getId(), task.getAssignee());
        // The same task id means no copy was created when the assignee does not change.
        assertEquals(task.getId(), taskService.createTaskQuery().processInstanceId(task.getProcessInstanceId()).singleResult().getId());
    }

    /**
     * A null user id is expected to be rejected with FlowableIllegalArgumentException before any
     * task is replaced.
     */
    @Test(expected = FlowableIllegalArgumentException.class)
    public void nullUserIsRefused() {
        insuranceTaskService.setAssignWithCreateCurrentNodeTask(task.getId(), null);
    }
}
