/*
 * Command-line demo that also serves as the Spring Boot configuration the tests boot. Given a BPMN
 * file path and a user id, it deploys the file twice, once under a fixed tenant and once without a
 * tenant, and prints every definition. It then starts instances through both kinds of start call,
 * reassigns one task, suspends and reactivates a definition, and prints the result of each step.
 * Every action goes through the project's services taken from the started context, while the
 * engine services are used only for listing and queries.
 */
package com.velrerel.flowable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrerel.flowable.service.FlowableBaseService;
import com.velrerel.flowable.service.InsuranceTaskService;
import com.velrerel.flowable.service.ProcessDefinitionService;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.flowable.engine.RepositoryService;
import org.flowable.engine.TaskService;
import org.flowable.engine.repository.ProcessDefinition;
import org.flowable.task.api.Task;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockMultipartFile;

/**
 * @ClassName FlowableExampleApplication
 * 示例：宿主应用，也是测试的Spring Boot配置。参数：流程文件 用户id
 */
@SpringBootApplication
public class FlowableExampleApplication {

    /**
     * Tenant used both for the tenant-scoped deployment and for the tenant-scoped start below.
     */
    private static final String TENANT = "insurance";

    public static void main(String[] args) throws Exception {
        // Both arguments are required; fewer than two throws ArrayIndexOutOfBoundsException before
        // the context starts.
        File file = new File(args[0]);
        String userId = args[1];
        ConfigurableApplicationContext context = SpringApplication.run(FlowableExampleApplication.class);
        ProcessDefinitionService processDefinitionService = context.getBean(ProcessDefinitionService.class);
        InsuranceTaskService insuranceTaskService = context.getBean(InsuranceTaskService.class);
        RepositoryService repositoryService = context.getBean(RepositoryService.class);
        TaskService taskService = context.getBean(TaskService.class);

        MockMultipartFile upload = new MockMultipartFile("file", file.getName(), null, Files.readAllBytes(file.toPath()));
        processDefinitionService.createProcessDefinition(TENANT, upload);
        // The same upload is deployed again without a tenant, so the key exists both untenanted
        // and under TENANT, which the two start calls rely on.
        processDefinitionService.createProcessDefinition(null, upload);
        ProcessDefinition definition = null;
        // Keeps the last definition the query lists; which tenant that is depends on the query's
        // order, and with nothing deployed it stays null and the lookup below throws a
        // NullPointerException.
        for (ProcessDefinition each : repositoryService.createProcessDefinitionQuery().list()) {
            System.out.println("流程定义: id=" + each.getId() + " key=" + each.getKey() + " tenant=" + each.getTenantId());
            definition = each;
        }
        definition = processDefinitionService.getProcessDefinitionFromRequest(definition.getId());
        System.out.println("按id查询: " + definition.getId() + " name=" + definition.getName());

        String key = definition.getKey();
        Map<String, Object> variables = Collections.singletonMap("claimNo", "CLAIM-001");
        // Starts by key only, then again with business key CLAIM-001 and TENANT, giving one
        // instance per deployment.
        processDefinitionService.startProcessDefinition(key, variables);
        processDefinitionService.startProcessDefinition(key, "CLAIM-001", variables, TENANT);
        printTasks("启动后任务", taskService);

        // Takes whichever task is listed first and fails with IndexOutOfBoundsException if
        // starting produced no task.
        Task task = taskService.createTaskQuery().list().get(0);
        insuranceTaskService.setAssignWithCreateCurrentNodeTask(task.getId(), userId);
        printTasks("转派后任务", taskService);

        // Null is passed as the action request, the same value the tests use; each state is read
        // back by id to show the change.
        processDefinitionService.suspendProcessDefinition(definition.getId(), null);
        System.out.println("挂起后: suspended=" + processDefinitionService.getProcessDefinitionFromRequest(definition.getId()).isSuspended());
        processDefinitionService.activateProcessDefinition(definition.getId(), null);
        System.out.println("激活后: suspended=" + processDefinitionService.getProcessDefinitionFromRequest(definition.getId()).isSuspended());

        // The dispatch result is serialised to JSON with a new ObjectMapper only for printing.
        System.out.println("自动调度: " + new ObjectMapper().writeValueAsString(
            context.getBean(FlowableBaseService.class).automaticDispatch(variables)));
        context.close();
    }

    private static void printTasks(String title, TaskService taskService) {
        for (Task task : taskService.createTaskQuery().list()) {
            System.out.println(title + ": id=" + task.getId() + " name=" + task.getName()
                + " assignee=" + task.getAssignee() + " tenant=" + task.getTenantId());
        }
    }
}
