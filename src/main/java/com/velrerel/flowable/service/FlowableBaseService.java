/*
 * Contract for choosing a task handler from process variables, returned as an AutomaticTaskHandle.
 */
package com.velrerel.flowable.service;

import com.velrerel.flowable.model.AutomaticTaskHandle;

import java.util.Map;

public interface FlowableBaseService {
    /**
     *  自动调度流程任务
     * @param variables
     */
    AutomaticTaskHandle automaticDispatch(Map<String,Object> variables);
}
