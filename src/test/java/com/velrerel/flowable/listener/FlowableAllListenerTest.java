/*
 * Checks through captured console output that task-created engine events and the custom
 * dispatch-assigned event both reach the listener. It also checks that the default automatic
 * dispatch logs its input and returns a handle without a handler code.
 */
package com.velrerel.flowable.listener;

import com.velrerel.flowable.AbstractFlowableTest;
import com.velrerel.flowable.service.FlowableBaseService;
import com.velrerel.flowable.service.InsuranceTaskService;

import java.util.Collections;

import org.flowable.engine.repository.ProcessDefinition;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.rule.OutputCapture;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertNull;

/**
 * @ClassName FlowableAllListenerTest
 * 通过真实的bean观察监听日志，以及默认自动调度
 */
public class FlowableAllListenerTest extends AbstractFlowableTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    private InsuranceTaskService insuranceTaskService;

    @Autowired
    private FlowableBaseService flowableBaseService;

    @Test
    public void routesEngineAndDispatchAssignedEventsToListenerService() throws Exception {
        ProcessDefinition definition = deployClaim(null);
        processDefinitionService.startProcessDefinition(KEY);
        // expect registers a matcher that is checked against all output captured once the test
        // finishes, so later steps may also produce the text.
        output.expect(containsString("任务创建监听开始"));

        // singleResult needs exactly one open task for the newly deployed definition.
        String taskId = taskService.createTaskQuery().processDefinitionId(definition.getId()).singleResult().getId();
        insuranceTaskService.setAssignWithCreateCurrentNodeTask(taskId, "bob");
        // The reassignment to bob is expected to emit the dispatch-assigned message.
        output.expect(containsString("dispatchAssigned 监听开始"));
    }

    @Test
    public void defaultDispatchReturnsEmptyHandle() {
        assertNull(flowableBaseService.automaticDispatch(Collections.singletonMap("claimNo", "CLAIM-003")).getHandlerCode());
        // The expected text contains the map's toString form, {claimNo=CLAIM-003}.
        output.expect(containsString("默认自动调度：{claimNo=CLAIM-003}"));
    }
}
