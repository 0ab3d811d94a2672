/*
 * Base class for the integration tests: SpringRunner boots the application context and injects the
 * engine services plus the project's ProcessDefinitionService. Helpers load the claim BPMN from
 * the test classpath and deploy it through the service, not through the engine directly.
 * Subclasses call deployClaim first, then start instances or query tasks by the returned
 * definition's id.
 */
package com.velrerel.flowable;

import com.velrerel.flowable.service.ProcessDefinitionService;

import java.io.IOException;

import org.flowable.engine.RepositoryService;
import org.flowable.engine.RuntimeService;
import org.flowable.engine.TaskService;
import org.flowable.engine.repository.ProcessDefinition;
import org.flowable.engine.repository.ProcessDefinitionQuery;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.StreamUtils;

/**
 * @ClassName AbstractFlowableTest
 * 测试基类：示例应用的上下文，H2内存库上的真实引擎
 */
@RunWith(SpringRunner.class)
@SpringBootTest
public abstract class AbstractFlowableTest {

    /**
     * Process key every test queries by; the claim resource must declare a process with this id,
     * otherwise deployClaim's query finds nothing and returns null.
     */
    protected static final String KEY = "claim";

    @Autowired
    protected ProcessDefinitionService processDefinitionService;

    @Autowired
    protected RepositoryService repositoryService;

    @Autowired
    protected RuntimeService runtimeService;

    @Autowired
    protected TaskService taskService;

    protected static byte[] claimXml() throws IOException {
        return StreamUtils.copyToByteArray(AbstractFlowableTest.class.getResourceAsStream("/claim.bpmn20.xml"));
    }

    /**
     * 通过服务部署claim流程，返回该租户下的最新版本
     */
    protected ProcessDefinition deployClaim(String tenantId) throws IOException {
        // The upload name ends in .bpmn20.xml, which is the name the service is given to recognise
        // the file type.
        processDefinitionService.createProcessDefinition(tenantId,
            new MockMultipartFile("file", "claim.bpmn20.xml", null, claimXml()));
        // latestVersion picks the newest definition of the key, since several tests deploy the
        // same resource into one shared engine.
        ProcessDefinitionQuery query = repositoryService.createProcessDefinitionQuery()
            .processDefinitionKey(KEY).latestVersion();
        // Null selects untenanted definitions; a tenant id narrows to that tenant, so the same key
        // deployed under other tenants cannot make singleResult see more than one row.
        return (tenantId == null ? query.processDefinitionWithoutTenantId() : query.processDefinitionTenantId(tenantId))
            .singleResult();
    }
}
