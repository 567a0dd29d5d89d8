package in.torvenor.sdk.kyc;

/**
 * Type of environment supported. We have two environments to run your code.
 *
 * <p>SANDBOX == Testing environment.
 *
 * <p>PRODUCTION: This is for all live transactions.
 */

public enum TorvenorEnvironment {
    /**
     * The config uses PRODUCTION unless SANDBOX is set.
     */
    SANDBOX,
    PRODUCTION
}
