/*
 * Runs an ElasticMQ server on the global SQS port, with an "events" queue from SqsExtension and an
 * SnsExtension on the SNS port. The first test posts an SNS Publish form and checks that the event
 * is recorded for waitFor and forwarded to the subscribed queue, both before and after reset. The
 * second test puts a map wrapped as an SNS message directly on the queue. Messages are read back
 * with the AWS SDK client against the local endpoint and parsed as JSON maps.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.SNS_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.SQS_PORT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.bitbucketci.common.event.pipelines.EventType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.Message;

class SnsSqsExtensionTest {

    /**
     * The local SQS endpoint; started before the extensions below create their queues.
     */
    private static final SQSRestServer ELASTIC_MQ = SQSRestServerBuilder.withPort(SQS_PORT.getPortNumber()).start();

    @RegisterExtension
    static final SqsExtension SQS = new SqsExtension("events");
    @RegisterExtension
    static final SnsExtension SNS = new SnsExtension();

    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * The SDK signs requests with a region and credentials even against a local endpoint, so fixed
     * values are supplied and the endpoint is overridden to the local SQS port.
     */
    private static final SqsClient SQS_CLIENT = SqsClient.builder()
            .credentialsProvider(() -> AwsBasicCredentials.create("test", "test"))
            .region(Region.US_WEST_2)
            .endpointOverride(URI.create("http://localhost:" + SQS_PORT.getPortNumber()))
            .build();

    @AfterAll
    static void stopSqs() {
        ELASTIC_MQ.stopAndWait();
    }

    private static int publish(String eventJson) throws Exception {
        // A form-encoded Publish call: TopicArn names the topic, and the event JSON is URL-encoded
        // into Message. The status code is returned for callers that check it.
        return Http.post("http://localhost:" + SNS_PORT.getPortNumber() + "/", "application/x-www-form-urlencoded",
                "Action=Publish&TopicArn=arn%3Aaws%3Asns%3Aus-west-2%3A1%3Aevents&Message="
                        + URLEncoder.encode(eventJson, StandardCharsets.UTF_8)).statusCode();
    }

    private static Map<?, ?> receiveOne() throws Exception {
        String queueUrl = SQS_CLIENT.getQueueUrl(request -> request.queueName("events")).queueUrl();
        // Long-polls for up to 5 seconds. SQS returns at most one message by default, so the size
        // check asserts that one arrived in time.
        List<Message> messages = SQS_CLIENT.receiveMessage(request -> request.queueUrl(queueUrl).waitTimeSeconds(5)).messages();
        assertEquals(1, messages.size());
        // Deleting the message keeps it from being received again by the next receiveOne in the
        // same test.
        SQS_CLIENT.deleteMessage(request -> request.queueUrl(queueUrl).receiptHandle(messages.get(0).receiptHandle()));
        return JSON.readValue(messages.get(0).body(), Map.class);
    }

    @Test
    void publishedEventReachesSubscribedQueueAndWaiters() throws Exception {
        // Subscribing before publishing is needed for the queue to receive the event.
        SNS.subscribe(SQS.getQueue("events"));
        String event = "{\"type\":\"PIPELINE_STARTED\",\"attributes\":{\"pipelineUuid\":\"p-1\"}}";

        publish(event);

        // waitFor matches on type and attribute, so the same event fails for pipelineUuid "p-2"
        // and for PIPELINE_COMPLETED.
        assertTrue(SNS.waitFor(EventType.PIPELINE_STARTED, "pipelineUuid", "p-1"));
        assertFalse(SNS.waitFor(EventType.PIPELINE_STARTED, "pipelineUuid", "p-2"));
        assertFalse(SNS.waitFor(EventType.PIPELINE_COMPLETED));
        Map<?, ?> forwarded = receiveOne();
        // The queue receives the whole Publish request as a map, with the original event string
        // under "Message" and the action under "Action".
        assertEquals(event, forwarded.get("Message"));
        assertEquals("Publish", forwarded.get("Action"));

        // After reset, the publish still returns 200 and still reaches the queue, so the test
        // expects reset to keep the subscription.
        SNS.reset();
        assertEquals(200, publish(event));
        assertEquals(event, receiveOne().get("Message"));
    }

    @Test
    void sendAsSnsMessageDeliversTheWrappedJson() throws Exception {
        SQS.getQueue("events").sendAsSnsMessage(Map.of("answer", 42));

        // The map is serialised to a JSON string under "Message", and the received body has no
        // other keys.
        assertEquals(Map.of("Message", "{\"answer\":42}"), receiveOne());
    }
}
