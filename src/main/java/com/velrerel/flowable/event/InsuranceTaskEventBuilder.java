/*
 * Builds custom Flowable entity events: the InsuranceFlowableEventType becomes the event type
 * through Flowable's base event class, and a private subclass carries the entity for listeners to
 * read back.
 */
package com.velrerel.flowable.event;

import com.velrerel.flowable.contants.InsuranceFlowableEventType;

import org.flowable.common.engine.api.delegate.event.FlowableEntityEvent;
import org.flowable.common.engine.impl.event.FlowableEventImpl;

/**
 * @ClassName InsuranceTaskEventBuilder
 */
public class InsuranceTaskEventBuilder {

    /**
     * 创建自定义任务事件：类型为给定的InsuranceFlowableEventType，实体为给定的任务
     */
    public static FlowableEntityEvent createEntityEvent(InsuranceFlowableEventType type, Object entity) {
        return new InsuranceTaskEntityEvent(type, entity);
    }

    /**
     * 基于Flowable的事件基类，携带任务实体
     */
    private static class InsuranceTaskEntityEvent extends FlowableEventImpl implements FlowableEntityEvent {

        /**
         * Stored exactly as passed; nothing checks it for null or for its type, so callers decide
         * what a listener receives.
         */
        private final Object entity;

        InsuranceTaskEntityEvent(InsuranceFlowableEventType type, Object entity) {
            super(type);
            this.entity = entity;
        }

        @Override
        public Object getEntity() {
            return entity;
        }
    }
}
