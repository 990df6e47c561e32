/*
 * Plugs the RxJava 2 RxJersey server feature into a Dropwizard application: initialize does
 * nothing, and run logs once and then registers the feature with Jersey.
 */
package com.atlassian.bitbucketci.dropwizard.rxjersey;

import com.atlassian.pipelines.rxjersey.server.rxjava2.RxJerseyServerFeature;

import io.dropwizard.Bundle;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RxJerseyBundle implements Bundle {
  private static final Logger logger = LoggerFactory.getLogger(RxJerseyBundle.class);

  @Override
  public void initialize(Bootstrap<?> bootstrap) {
  }

  @Override
  public void run(Environment environment) {
    logger.info("Registering RxJersey feature");
    // Registering the class rather than an instance leaves building the feature to Jersey.
    environment.jersey().register(RxJerseyServerFeature.class);
  }
}
