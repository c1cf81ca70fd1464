package com.ads.config.optimizer;

/**
 * Settings of the ad networks' optimizer, handed to {@code OptimizerStub.init}; none are read yet.
 */
public interface OptimizerConfig {
}
