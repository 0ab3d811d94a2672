/*
 * Callbacks that FlowableAllListener calls, one per event type it routes, each given the raw event
 * to cast as it needs. engineClosed has no matching case in that listener.
 */
package com.velrerel.flowable.service;

import org.flowable.common.engine.api.delegate.event.FlowableEvent;

/**
 * @ClassName ListenerService
 */
public interface ListenerService {
    void engineCreated(FlowableEvent event);

    void variableCreated(FlowableEvent event);

    void variableUpdated(FlowableEvent event);

    void variableDeleted(FlowableEvent event);

    void taskCreated(FlowableEvent event);

    void processCreated(FlowableEvent event);

    void processStarted(FlowableEvent event);

    void engineClosed(FlowableEvent event);

    void taskAssigned(FlowableEvent event);

    /**
     * Receives DISPACHER_ASSIGNER, whose entity is the original task that
     * InsuranceAddIdentityLinkCmd has deleted.
     */
    void dispatchAssigned(FlowableEvent event);

    void taskCompleted(FlowableEvent event);

    void processCompleted(FlowableEvent event);

    void activityStarted(FlowableEvent event);

    void entityCreated(FlowableEvent event);
}
