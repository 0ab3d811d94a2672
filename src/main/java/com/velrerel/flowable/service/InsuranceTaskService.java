/*
 * Contract for reassigning a task to a user by replacing it with a new task.
 */
package com.velrerel.flowable.service;

/**
 * @ClassName InsuranceTaskService
 */
public interface InsuranceTaskService {

    void setAssignWithCreateCurrentNodeTask(String taskId, String userId);

}
