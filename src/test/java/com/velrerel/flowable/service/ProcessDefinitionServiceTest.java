/*
 * Integration tests for deploying, looking up, starting, suspending and activating process
 * definitions through ProcessDefinitionService on the live engine. Tenant-scoped tests each use
 * their own tenant id, so counts and lookups see only their own deployments. Untenanted tests rely
 * on deployClaim's latest-version lookup. Console output is captured to check that a successful
 * archive deployment logs no exception text.
 */
package com.velrerel.flowable.service;

import com.velrerel.flowable.AbstractFlowableTest;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.flowable.common.engine.api.FlowableException;
import org.flowable.engine.repository.ProcessDefinition;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * @ClassName ProcessDefinitionServiceTest
 */
public class ProcessDefinitionServiceTest extends AbstractFlowableTest {

    /**
     * Immutable single-entry map shared by the start calls; it provides the claimNo variable.
     */
    private static final Map<String, Object> VARIABLES = Collections.singletonMap("claimNo", "CLAIM-001");

    @Rule
    public OutputCapture output = new OutputCapture();

    @Test
    public void deploysBpmnWithTenantAndArchive() throws Exception {
        ProcessDefinition definition = deployClaim("t-deploy");
        assertEquals("t-deploy", definition.getTenantId());
        assertEquals(KEY, definition.getKey());

        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // Builds a zip in memory with two BPMN entries; the second has its process id rewritten to
        // claim-second, so the archive yields two distinct keys rather than one key twice.
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.putNextEntry(new ZipEntry("claim.bpmn20.xml"));
            zip.write(claimXml());
            zip.putNextEntry(new ZipEntry("claim-second.bpmn20.xml"));
            // replace only matches the exact text id="claim"; if the resource writes that
            // attribute differently, the second entry keeps the original key.
            zip.write(new String(claimXml(), "UTF-8").replace("id=\"claim\"", "id=\"claim-second\"").getBytes("UTF-8"));
        }
        // The upper-case .ZIP name means the test also expects the archive to be recognised
        // whatever the extension's case.
        processDefinitionService.createProcessDefinition("t-zip",
            new MockMultipartFile("file", "claims.ZIP", null, archive.toByteArray()));
        // One definition per zip entry, counted only within t-zip so other tests' deployments do
        // not interfere.
        assertEquals(2, repositoryService.createProcessDefinitionQuery().processDefinitionTenantId("t-zip").count());
        // Deployment must not log exception text, not merely avoid throwing.
        assertFalse(output.toString().contains("Exception"));
    }

    @Test
    public void failedDeploymentIsThrown() throws Exception {
        // Covers a BPMN-named file whose content is only an empty definitions element and a
        // non-BPMN extension; both must throw FlowableException, and fail reports which name did
        // not.
        for (String fileName : new String[]{"broken.bpmn20.xml", "claim.txt"}) {
            try {
                processDefinitionService.createProcessDefinition(null,
                    new MockMultipartFile("file", fileName, null, "<definitions/>".getBytes("UTF-8")));
                fail(fileName);
            } catch (FlowableException expected) {
            }
        }
    }

    @Test
    public void looksDefinitionUpById() throws Exception {
        ProcessDefinition definition = deployClaim(null);
        assertEquals(definition.getId(), processDefinitionService.getProcessDefinitionFromRequest(definition.getId()).getId());
        // An unknown id is expected to yield null rather than an exception.
        assertNull(processDefinitionService.getProcessDefinitionFromRequest("unknown:1:1"));
    }

    @Test
    public void startsInstancesByKeyThroughEachOverload() throws Exception {
        ProcessDefinition definition = deployClaim(null);
        // Two starts with variables and one without, all on the newest untenanted definition, give
        // three instances.
        processDefinitionService.startProcessDefinition(KEY, VARIABLES);
        processDefinitionService.startProcessDefinition(KEY, VARIABLES);
        processDefinitionService.startProcessDefinition(KEY);
        assertEquals(3, runtimeService.createProcessInstanceQuery().processDefinitionId(definition.getId()).count());
        assertEquals("CLAIM-001", runtimeService.getVariable(
            taskService.createTaskQuery().processDefinitionId(definition.getId()).list().get(0).getProcessInstanceId(), "claimNo"));

        // The same three start shapes are repeated with a tenant: variables plus tenant, business
        // key plus variables plus tenant, and tenant only.
        ProcessDefinition tenantDefinition = deployClaim("t-start");
        processDefinitionService.startProcessDefinition(KEY, VARIABLES, "t-start");
        processDefinitionService.startProcessDefinition(KEY, "CLAIM-002", VARIABLES, "t-start");
        processDefinitionService.startProcessDefinition(KEY, "t-start");
        assertEquals(3, runtimeService.createProcessInstanceQuery().processDefinitionId(tenantDefinition.getId()).count());
        // CLAIM-002 must resolve to the tenant definition, proving the four-argument overload
        // honours the tenant.
        assertEquals(tenantDefinition.getId(), runtimeService.createProcessInstanceQuery()
            .processInstanceBusinessKey("CLAIM-002").singleResult().getProcessDefinitionId());
    }

    /**
     * After suspension, starting by key is expected to fail with FlowableException.
     */
    @Test(expected = FlowableException.class)
    public void suspendedDefinitionRefusesStart() throws Exception {
        ProcessDefinition definition = deployClaim(null);
        processDefinitionService.suspendProcessDefinition(definition.getId(), null);
        processDefinitionService.startProcessDefinition(KEY);
    }

    @Test
    public void suspendsAndActivatesWithAndWithoutActionRequest() throws Exception {
        String id = deployClaim(null).getId();
        // Runs once with a null action request and once with a non-null one; the second pass also
        // shows that an activated definition can be suspended again.
        for (String actionRequest : new String[]{null, "action"}) {
            processDefinitionService.suspendProcessDefinition(id, actionRequest);
            assertTrue(processDefinitionService.getProcessDefinitionFromRequest(id).isSuspended());
            processDefinitionService.activateProcessDefinition(id, actionRequest);
            assertFalse(processDefinitionService.getProcessDefinitionFromRequest(id).isSuspended());
        }
    }
}
