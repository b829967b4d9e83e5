package de.bellavan.beanbouncer.provider;

import java.util.Set;

import org.springframework.beans.factory.config.BeanDefinition;

/**
 * An interface for classes able to detect which target scopes the given bean
 * is injectable into.
 */
public interface SafeTargetScopeProvider {

    /**
     * The returned set lists the scope names that may safely receive this bean.
     */
    Set<String> getSafeTargetScopes(String beanName, BeanDefinition def);

}
