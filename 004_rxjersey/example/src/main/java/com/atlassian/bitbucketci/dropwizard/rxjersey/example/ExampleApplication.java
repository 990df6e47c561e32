/*
 * Runs a Dropwizard server that adds RxJerseyBundle in initialize and, in run, registers one
 * resource whose methods return RxJava types instead of plain values.
 */
package com.atlassian.bitbucketci.dropwizard.rxjersey.example;

import com.atlassian.bitbucketci.dropwizard.rxjersey.RxJerseyBundle;

import io.dropwizard.Application;
import io.dropwizard.Configuration;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;
import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The host's part: a Dropwizard application that adds RxJerseyBundle and serves one resource.
 */
public class ExampleApplication extends Application<Configuration> {

    public static void main(String[] args) throws Exception {
        new ExampleApplication().run(args);
    }

    @Override
    public void initialize(Bootstrap<Configuration> bootstrap) {
        // Bundles are added in initialize, before run registers resources; RxJerseyBundleTest
        // checks that this same setup answers a Single with its value as JSON and a Completable
        // with 204.
        bootstrap.addBundle(new RxJerseyBundle());
    }

    @Override
    public void run(Configuration configuration, Environment environment) {
        environment.jersey().register(new GreetingResource());
    }

    @Path("/greeting")
    @Produces(MediaType.APPLICATION_JSON)
    public static class GreetingResource {

        @GET
        public Single<Map<String, String>> greet() {
            // With the bundle in place the body is this map as JSON, {"message":"hello"}; ping
            // emits no value and so gets 204 No Content.
            return Single.just(Collections.singletonMap("message", "hello"));
        }

        @GET
        @Path("/ping")
        public Completable ping() {
            return Completable.complete();
        }
    }
}
