package com.atlassian.bitbucketci.service.test.junit5.extensions;

import com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.CreateQueueRequest;
import software.amazon.awssdk.services.sqs.model.SendMessageRequest;

/**
 * JUnit extension that creates the given queues on a local SQS endpoint before all tests, and
 * allows sending messages to them.
 */
public class SqsExtension implements BeforeAllCallback, AfterAllCallback {
  /**
   * Unknown enum constants read as the enum's default value instead of failing.
   */
  private static final ObjectMapper JSON =
      new ObjectMapper()
          .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);

  private final int port;
  private final String[] queueNames;
  private final Map<String, Queue> queues = new HashMap<>();
  /**
   * Same nesting count as SnsExtension: queues are created on the first beforeAll and dropped on
   * the last afterAll.
   */
  private final AtomicInteger recursiveCallCount = new AtomicInteger(0);
  private SqsClient sqsClient;

  public SqsExtension(String... queueNames) {
    this(GlobalPortMappings.SQS_PORT.getPortNumber(), queueNames);
  }

  public SqsExtension(int port, String... queueNames) {
    this.port = port;
    this.queueNames = queueNames;
  }

  @Override
  public void beforeAll(ExtensionContext extensionContext) throws Exception {
    if (recursiveCallCount.getAndIncrement() == 0) {
      // Fixed placeholder credentials and region. The endpoint override sends every call to the
      // local SQS on the configured port.
      sqsClient =
          SqsClient.builder()
              .credentialsProvider(() -> AwsBasicCredentials.create("test", "test"))
              .region(Region.US_WEST_2)
              .endpointOverride(URI.create("http://localhost:" + port))
              .build();
      // A repeated name creates the queue again, and the map keeps the later Queue.
      for (String queueName : queueNames) {
        queues.put(queueName, new Queue(sqsClient, queueName));
      }
    }
  }

  @Override
  public void afterAll(ExtensionContext extensionContext) throws Exception {
    if (recursiveCallCount.decrementAndGet() == 0) {
      // Only the local map is cleared and the client closed; the queues on the endpoint are not
      // deleted.
      queues.clear();
      sqsClient.close();
    }
  }

  /**
   * Throws for names not passed to the constructor, and for any name before the first beforeAll.
   */
  public Queue getQueue(String queueName) {
    if (!queues.containsKey(queueName)) {
      throw new IllegalArgumentException(
          String.format("Queue %s is not being mocked by the SQS test rule.", queueName));
    }

    return queues.get(queueName);
  }

  /**
   * Non-static so it can read the enclosing extension's port.
   */
  public class Queue {
    private final SqsClient sqsClient;
    private final String queueName;

    public Queue(SqsClient sqsClient, String queueName) {
      this.sqsClient = sqsClient;
      this.queueName = queueName;

      CreateQueueRequest queueRequest = CreateQueueRequest.builder().queueName(queueName).build();
      // The queue exists on the endpoint before any message can be sent through this object.
      sqsClient.createQueue(queueRequest);
    }

    public void sendMessage(String message) {
      String queueEndpoint = "http://localhost:" + port + "/queue/" + queueName;

      SendMessageRequest sendMessageRequest =
          SendMessageRequest.builder().queueUrl(queueEndpoint).messageBody(message).build();
      sqsClient.sendMessage(sendMessageRequest);
    }

    /**
     * Wraps the provided message in a SNS format before sending it to SQS. The message will be
     * serialized to JSON.
     *
     * @param message the message to both serialize and send to the queue.
     * @throws JsonProcessingException if serializing the message failed.
     */
    public void sendAsSnsMessage(Object message) throws JsonProcessingException {
      sendMessage(generateSnsMessageJson(message));
    }

    private String generateSnsMessageJson(Object message) throws JsonProcessingException {
      String messageJson = JSON.writeValueAsString(message);

      // The payload is serialized twice, so it arrives as an escaped string. For example, {"a":1}
      // becomes {"Message":"{\"a\":1}"}.
      return JSON.writeValueAsString(new SNSMessage(messageJson));
    }

    private final class SNSMessage {
      // The JSON property name has to be "Message" exactly.
      @JsonProperty("Message")
      private final String message;

      private SNSMessage(String message) {
        this.message = message;
      }
    }
  }
}
