/*
 * Walks every bean definition once the factory is loaded and checks each field or method parameter
 * marked @Inject against the candidate beans of its type. A candidate passes when the
 * SafeTargetScopeProvider lists the target's scope, or when the injection point's @InjectableInto
 * lists the candidate's own scope. Otherwise the UnsafeInjectionHandler gets the target name,
 * member name, candidate name and candidate scope. Whitelisted names are skipped both as targets
 * and as candidates.
 */
package de.bellavan.beanbouncer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ReflectionUtils;

import de.bellavan.beanbouncer.annotation.InjectableInto;
import de.bellavan.beanbouncer.handler.UnsafeInjectionHandler;
import de.bellavan.beanbouncer.provider.SafeTargetScopeProvider;
import de.bellavan.beanbouncer.whitelist.BeanWhitelist;

/**
 * Reports each {@code @Inject}ed bean whose scope is unsafe for the bean it goes into.
 */
public class BeanBouncer implements BeanFactoryPostProcessor {

    private final BeanWhitelist whitelist;
    private final SafeTargetScopeProvider provider;
    private final UnsafeInjectionHandler handler;

    public BeanBouncer(BeanWhitelist whitelist, SafeTargetScopeProvider provider, UnsafeInjectionHandler handler) {
        this.whitelist = whitelist;
        this.provider = provider;
        this.handler = handler;
    }

    /** The default provider: the bean's own scope and the {@code @InjectableInto} values of its class. */
    public static Set<String> injectableIntoScopes(String beanName, BeanDefinition def) {
        Set<String> scopes = new HashSet<>();
        // Adding the bean's own scope means a bean always passes when injected into a target of
        // the same scope.
        scopes.add(def.getScope());
        // The annotation is looked up on the class the definition resolves to, so
        // @InjectableInto("SINGLETON") on a prototype class yields {prototype, SINGLETON}, and the
        // later match ignores case.
        InjectableInto into = AnnotationUtils.findAnnotation(def.getResolvableType().toClass(), InjectableInto.class);
        if (into != null) {
            scopes.addAll(Arrays.asList(into.value()));
        }
        return scopes;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory factory) {
        for (String target : factory.getBeanDefinitionNames()) {
            // Passing false keeps FactoryBeans from being initialized just to learn their type,
            // and definitions whose type can't be found this way are skipped.
            Class<?> type = factory.getType(target, false);
            if (type == null || whitelist.isWhitelisted(target)) {
                continue;
            }
            // The merged definition is read so that a scope inherited from a parent definition
            // counts.
            String scope = factory.getMergedBeanDefinition(target).getScope();
            ReflectionUtils.doWithFields(type, field -> check(factory, target, scope, new DependencyDescriptor(field, true)),
                    field -> field.isAnnotationPresent(Inject.class));
            ReflectionUtils.doWithMethods(type, method -> {
                // Every parameter of an @Inject method is its own injection point, reported under
                // the method's name.
                for (int i = 0; i < method.getParameterCount(); i++) {
                    check(factory, target, scope, new DependencyDescriptor(new MethodParameter(method, i), true));
                }
            }, method -> method.isAnnotationPresent(Inject.class));
        }
    }

    private void check(ConfigurableListableBeanFactory factory, String target, String scope, DependencyDescriptor point) {
        // For Provider<T> the nesting level moves to T, so the lookup below finds beans of T
        // rather than Provider beans; Provider<Proto> thus checks Proto beans.
        if (point.getDependencyType() == Provider.class) {
            point.increaseNestingLevel();
        }
        // For a method parameter the annotated element is the method, so @InjectableInto on an
        // @Inject method covers all of its parameters.
        InjectableInto into = point.getAnnotatedElement().getAnnotation(InjectableInto.class);
        // Non-singleton candidates are included, and eager initialization is off, so no bean is
        // created during the check.
        for (String bean : factory.getBeanNamesForType(point.getResolvableType(), true, false)) {
            if (whitelist.isWhitelisted(bean)) {
                continue;
            }
            BeanDefinition def = factory.getMergedBeanDefinition(bean);
            // A report needs both tests to fail: the provider doesn't list the target's scope, and
            // the point's @InjectableInto, if present, doesn't list the candidate's scope.
            if (provider.getSafeTargetScopes(bean, def).stream().noneMatch(scope::equalsIgnoreCase)
                    && (into == null || Arrays.stream(into.value()).noneMatch(def.getScope()::equalsIgnoreCase))) {
                handler.handleUnsafeInjection(target, point.getMember().getName(), bean, def.getScope());
            }
        }
    }

}
