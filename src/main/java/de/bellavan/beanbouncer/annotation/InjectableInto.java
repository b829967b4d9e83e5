package de.bellavan.beanbouncer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the type it's annotating as injectable into the target scopes passed
 * to {@code value}.
 * <p>
 * {@code InjectableInto} can either be used to mark the annotation {@code Scope(someScope)}:
 * <pre><code>
 * {@literal @}Component
 * {@literal @}InjectableInto("PROTOTYPE")
 * {@literal @}Scope()
 * public class PreferencesAccessor {
 *     // ...
 * }
 * </code></pre>
 * .. or to mark the use of distinct methods like {@code javax.inject.Provider.get()} at
 * injection points marked with {@code javax.inject.Inject} and instances of {@code javax.inject.Provider}:
 * <pre><code>
 * public class ManagedService {
 *
 *     private Provider&lt;ManagedInput&gt; input;
 *
 *     {@literal @}Inject
 *     {@literal @}InjectableInto("PROTOTYPE")
 *     public void setInput(Provider&lt;ManagedInput&gt; input) {
 *         this.input = input;
 *     }
 *
 *     public void doService() {
 *         ManagedInput input = this.input.get();
 *         // ...
 *     }
 *
 * }
 * </code></pre>
 * <p>
 * If annotating methods (as in the second example) a scope passed via
 * {@code value} is interpreted as a scope through which the bean at hand can
 * be retrieved savely from the given injection point. So in the example above,
 * injection of {@code ManagedInput} is deemend safe in scope "PROTOTYPE"
 * via setter method {@code setInput(...)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface InjectableInto {

    // Scope names are plain strings such as "PROTOTYPE". The default empty array names no target
    // scope at all. RUNTIME retention keeps these values readable through reflection on the
    // annotated class or method while the application runs, and the targets allow both the
    // class-level and setter-level uses shown above.
    String[] value() default { };

}
