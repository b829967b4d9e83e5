package de.bellavan.beanbouncer.handler;

/**
 * An interface for classes notified on every detected unsafe injection look-up.
 */
public interface UnsafeInjectionHandler {

    /**
     * All four values describe one unsafe look-up, and every further detection triggers another
     * call.
     */
    void handleUnsafeInjection(String injectionTarget,
                               String injectionPoint,
                               String injectedBean,
                               String injectedBeanScope);

}
