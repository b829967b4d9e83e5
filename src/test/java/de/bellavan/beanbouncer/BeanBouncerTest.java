/*
 * Registers one singleton target with prototype-scoped dependencies and runs BeanBouncer during
 * refresh, using the default provider and a whitelist that matches names by suffix. Each report is
 * collected as a four-string list and compared against the exact expected reports.
 */
package de.bellavan.beanbouncer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Scope;

import de.bellavan.beanbouncer.annotation.InjectableInto;

/** Runs the processor in a real application context. */
public class BeanBouncerTest {

    @Scope("prototype") static class Proto { }

    @Scope("prototype") @InjectableInto("SINGLETON") static class Marked { }

    /**
     * Its bean name ends in Listed, so the test's whitelist skips it.
     */
    @Scope("prototype") static class Listed { }

    static class Target {

        @Inject Proto proto;
        @Inject Marked marked;
        @Inject Listed listed;

        @Inject void setUnsafe(Provider<Proto> proto) { }

        /**
         * PROTOTYPE matches the Proto bean's scope ignoring case, so unlike setUnsafe this point
         * is not reported.
         */
        @Inject @InjectableInto("PROTOTYPE") void setSafe(Provider<Proto> proto) { }

    }

    @Test
    public void reportsEachUnsafeInjectionOnly() {
        List<List<String>> reports = new ArrayList<>();
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.addBeanFactoryPostProcessor(new BeanBouncer(name -> name.endsWith("Listed"),
                BeanBouncer::injectableIntoScopes, (target, point, bean, scope) -> reports.add(Arrays.asList(target, point, bean, scope))));
        context.register(Target.class, Proto.class, Marked.class, Listed.class);
        // Refresh runs the post-processor, so the reports are filled before the context closes.
        context.refresh();
        context.close();
        // Only proto and setUnsafe remain, with fields reported before methods, under bean names
        // of the beanBouncerTest.X form.
        assertEquals(Arrays.asList(Arrays.asList("beanBouncerTest.Target", "proto", "beanBouncerTest.Proto", "prototype"),
                Arrays.asList("beanBouncerTest.Target", "setUnsafe", "beanBouncerTest.Proto", "prototype")), reports);
    }

}
