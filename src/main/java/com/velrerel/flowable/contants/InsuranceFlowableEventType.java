/*
 * Event type for task reassignment. Its one constant is fired by InsuranceAddIdentityLinkCmd and
 * routed by FlowableAllListener to dispatchAssigned.
 */
package com.velrerel.flowable.contants;

import org.flowable.common.engine.api.delegate.event.FlowableEventType;

/**
 * @ClassName InsuranceFlowableEventType
 */
public enum InsuranceFlowableEventType implements FlowableEventType {
    DISPACHER_ASSIGNER;
}
