package de.bellavan.beanbouncer.whitelist;

/**
 * An interface for classes giving the user a chance to whitelist bean
 * definitions before BeanBouncer processes them.
 */
public interface BeanWhitelist {

    /**
     * Returning true whitelists the bean, and the decision is based only on its name.
     */
    boolean isWhitelisted(String beanName);

}
