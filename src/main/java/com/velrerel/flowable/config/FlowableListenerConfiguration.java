/*
 * Registers the single FlowableAllListener bean as a global engine event listener. A Spring Boot
 * engine configurer adds it to whatever listeners the process engine configuration already holds,
 * and it does this while the configuration is being prepared.
 */
package com.velrerel.flowable.config;

import com.velrerel.flowable.listener.FlowableAllListener;

import java.util.ArrayList;
import java.util.List;

import org.flowable.common.engine.api.delegate.event.FlowableEventListener;
import org.flowable.spring.SpringProcessEngineConfiguration;
import org.flowable.spring.boot.EngineConfigurationConfigurer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @ClassName FlowableListenerConfiguration
 */
@Configuration
public class FlowableListenerConfiguration {

    /**
     * Spring-managed singleton that is injected into the configurer below, so the engine calls the
     * same instance Spring wires.
     */
    @Bean
    public FlowableAllListener flowableAllListener() {
        return new FlowableAllListener();
    }

    /**
     * 在流程引擎构建之前注册全局监听，引擎创建事件也能收到
     */
    @Bean
    public EngineConfigurationConfigurer<SpringProcessEngineConfiguration> flowableAllListenerConfigurer(
        FlowableAllListener flowableAllListener) {
        return configuration -> {
            // A fresh list is built because getEventListeners may be null; copying the existing
            // entries first keeps listeners registered elsewhere instead of replacing them.
            List<FlowableEventListener> eventListeners = new ArrayList<>();
            if (configuration.getEventListeners() != null) {
                eventListeners.addAll(configuration.getEventListeners());
            }
            eventListeners.add(flowableAllListener);
            configuration.setEventListeners(eventListeners);
        };
    }
}
