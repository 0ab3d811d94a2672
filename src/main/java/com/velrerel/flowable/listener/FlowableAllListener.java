/*
 * Engine event listener that forwards each event to the ListenerService method matching its type.
 * InsuranceFlowableEventType types are checked before the engine's own FlowableEngineEventType,
 * and an event whose type has no case is ignored. It runs as soon as an event is dispatched, not
 * at a transaction boundary. Its exceptions are not swallowed, so a failing ListenerService method
 * fails the command that raised the event.
 */
package com.velrerel.flowable.listener;

import com.velrerel.flowable.contants.InsuranceFlowableEventType;
import com.velrerel.flowable.service.ListenerService;

import org.flowable.common.engine.api.delegate.event.FlowableEngineEventType;
import org.flowable.common.engine.api.delegate.event.FlowableEvent;
import org.flowable.common.engine.api.delegate.event.FlowableEventListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName FlowableAllListener
 */
public class FlowableAllListener implements FlowableEventListener {

    private static final Logger log = LoggerFactory.getLogger(FlowableAllListener.class);

    /**
     * Spring-injected target of every forwarded event.
     */
    @Autowired
    private ListenerService listenerService;

    @Override
    public void onEvent(FlowableEvent event) {
        // The custom enum is a separate type from FlowableEngineEventType, so it needs its own
        // instanceof branch. An event whose type is neither enum is dropped.
        if (event.getType() instanceof InsuranceFlowableEventType) {
            InsuranceFlowableEventType type = (InsuranceFlowableEventType) event.getType();
            switch (type) {
                case DISPACHER_ASSIGNER:
                    listenerService.dispatchAssigned(event);
                    break;
            }
        }else if (event.getType() instanceof FlowableEngineEventType) {
            FlowableEngineEventType type = (FlowableEngineEventType) event.getType();
            // Engine types with no case, such as ENGINE_CLOSED or ENTITY_DELETED, fall out of the
            // switch and are ignored.
            switch (type) {
                case ENGINE_CREATED:
                    listenerService.engineCreated(event);
                    break;
                case PROCESS_CREATED:
                    listenerService.processCreated(event);
                    break;
                case PROCESS_STARTED:
                    listenerService.processStarted(event);
                    break;
                case TASK_CREATED:
                    listenerService.taskCreated(event);
                    break;
                case TASK_ASSIGNED:
                    listenerService.taskAssigned(event);
                    break;
                case TASK_COMPLETED:
                    listenerService.taskCompleted(event);
                    break;
                case PROCESS_COMPLETED:
                    listenerService.processCompleted(event);
                    break;
                case VARIABLE_CREATED:
                    listenerService.variableCreated(event);
                    break;
                case VARIABLE_UPDATED:
                    listenerService.variableUpdated(event);
                    break;
                case VARIABLE_DELETED:
                    listenerService.variableDeleted(event);
                    break;
                case ACTIVITY_STARTED:
                    listenerService.activityStarted(event);
                    break;
                case ENTITY_CREATED:
                    listenerService.entityCreated(event);
                    break;
            }
        }
    }

    @Override
    public boolean isFailOnException() {
        // 该监听中抛出任何异常，都将导致事务回滚
        return true;
    }

    @Override
    public boolean isFireOnTransactionLifecycleEvent() {
        // With false, the engine calls onEvent right at dispatch time, so getOnTransaction is not
        // consulted and its null has no effect.
        return false;
    }

    @Override
    public String getOnTransaction() {
        return null;
    }
}
