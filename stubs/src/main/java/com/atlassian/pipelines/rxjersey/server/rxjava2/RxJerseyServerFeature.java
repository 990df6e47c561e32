/*
 * Stand-in for outside code that can't be had: lets Jersey resource methods return an RxJava 2
 * Single, Maybe or Completable. Such methods are suspended, and the response is resumed with what
 * the source emits, without holding a request thread: a value becomes the entity (of the type the
 * method declares inside the Rx type), an empty Maybe or a completion 204 No Content, as Jersey
 * answers a null entity, and an error is handled as if the method had thrown it.
 */
package com.atlassian.pipelines.rxjersey.server.rxjava2;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.Configuration;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.Response;

import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.server.internal.process.AsyncContext;
import org.glassfish.jersey.server.model.Invocable;
import org.glassfish.jersey.server.model.ModelProcessor;
import org.glassfish.jersey.server.model.Resource;
import org.glassfish.jersey.server.model.ResourceMethod;
import org.glassfish.jersey.server.model.ResourceModel;
import org.glassfish.jersey.server.spi.internal.ResourceMethodInvocationHandlerProvider;

public class RxJerseyServerFeature implements Feature {

    private static final List<Class<?>> RX_TYPES = Arrays.asList(Single.class, Maybe.class, Completable.class);

    @Override
    public boolean configure(FeatureContext context) {
        context.register(SuspendingModelProcessor.class);
        context.register(new AbstractBinder() {
            @Override
            protected void configure() {
                bind(RxInvocationHandlerProvider.class).to(ResourceMethodInvocationHandlerProvider.class)
                        .in(Singleton.class);
            }
        });
        return true;
    }

    private static boolean returnsRx(Invocable invocable) {
        return RX_TYPES.contains(invocable.getHandlingMethod().getReturnType());
    }

    /**
     * Marks every method that returns an Rx type as suspended, so Jersey leaves its response open.
     */
    public static class SuspendingModelProcessor implements ModelProcessor {

        @Override
        public ResourceModel processResourceModel(ResourceModel model, Configuration configuration) {
            ResourceModel.Builder builder = new ResourceModel.Builder(false);
            model.getResources().forEach(resource -> builder.addResource(process(resource)));
            return builder.build();
        }

        @Override
        public ResourceModel processSubResource(ResourceModel model, Configuration configuration) {
            return model;
        }

        private static Resource process(Resource resource) {
            Resource.Builder builder = Resource.builder(resource.getPath());
            builder.name(resource.getName());
            resource.getAllMethods().forEach(method -> {
                ResourceMethod.Builder methodBuilder = builder.addMethod(method);
                if (returnsRx(method.getInvocable())) {
                    methodBuilder.suspended(AsyncResponse.NO_TIMEOUT, TimeUnit.MILLISECONDS);
                }
            });
            resource.getChildResources().forEach(child -> builder.addChildResource(process(child)));
            builder.extended(resource.isExtended());
            return builder.build();
        }
    }

    /**
     * Calls the method, then subscribes to what it returned and resumes the suspended response.
     */
    public static class RxInvocationHandlerProvider implements ResourceMethodInvocationHandlerProvider {

        private final Provider<AsyncContext> asyncContext;

        @Inject
        public RxInvocationHandlerProvider(Provider<AsyncContext> asyncContext) {
            this.asyncContext = asyncContext;
        }

        @Override
        public InvocationHandler create(Invocable invocable) {
            if (!returnsRx(invocable)) {
                return null;
            }
            Type returnType = invocable.getHandlingMethod().getGenericReturnType();
            Type entityType = returnType instanceof ParameterizedType
                    ? ((ParameterizedType) returnType).getActualTypeArguments()[0]
                    : Object.class;
            return (resource, method, args) -> {
                AsyncResponse response = asyncContext.get();
                Consumer<Object> resumeWithEntity = entity -> response.resume(new GenericEntity<>(entity, entityType));
                Object source;
                try {
                    source = method.invoke(resource, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (source instanceof Single) {
                    ((Single<?>) source).subscribe(resumeWithEntity, response::resume);
                } else if (source instanceof Maybe) {
                    ((Maybe<?>) source).subscribe(resumeWithEntity, response::resume,
                            () -> response.resume(Response.noContent().build()));
                } else {
                    ((Completable) source).subscribe(() -> response.resume(Response.noContent().build()), response::resume);
                }
                return null;
            };
        }
    }
}
