/*
 * Reassigns a task by running InsuranceAddIdentityLinkCmd through the engine's ManagementService.
 */
package com.velrerel.flowable.service.impl;

import com.velrerel.flowable.cmd.InsuranceAddIdentityLinkCmd;
import com.velrerel.flowable.service.InsuranceTaskService;

import org.flowable.engine.ManagementService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @ClassName InsuranceTaskServiceImpl
 */
@Service
public class InsuranceTaskServiceImpl implements InsuranceTaskService {

    @Autowired
    ManagementService managementService;

    @Override
    public void setAssignWithCreateCurrentNodeTask(String taskId, String userId) {
        // The command's constructor throws for a null taskId or userId before executeCommand runs.
        // Otherwise all of the command's steps run in one engine command context.
        managementService.executeCommand(new InsuranceAddIdentityLinkCmd(taskId, userId));
    }
}
