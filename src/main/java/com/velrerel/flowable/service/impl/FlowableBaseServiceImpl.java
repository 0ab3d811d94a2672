/*
 * Default automatic dispatch: it logs the variables and returns an empty handle.
 */
package com.velrerel.flowable.service.impl;

import com.velrerel.flowable.model.AutomaticTaskHandle;
import com.velrerel.flowable.service.FlowableBaseService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @ClassName FlowableBaseServiceImpl
 */
@Service
public class FlowableBaseServiceImpl implements FlowableBaseService {

    private static final Logger log = LoggerFactory.getLogger(FlowableBaseServiceImpl.class);

    @Override
    public AutomaticTaskHandle automaticDispatch(Map<String, Object> variables) {
        log.info("默认自动调度：{}", variables);
        // Callers always get a non-null handle whose fields are all null, so they must check the
        // fields rather than the reference.
        AutomaticTaskHandle handle = new AutomaticTaskHandle();

        return handle;
    }
}
