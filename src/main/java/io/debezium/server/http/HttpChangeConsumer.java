/*
 * Posts each change event value, as a string, to one configured URL and waits for each answer
 * before sending the next, so events arrive one at a time in list order. connect builds the single
 * HttpClient and URI once. handleBatch sends each record, checks the status and then marks the
 * record processed. A non-2xx status or an I/O failure throws, stopping the batch with earlier
 * records marked processed and later ones not.
 */
package io.debezium.server.http;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.enterprise.context.Dependent;
import javax.inject.Named;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.jboss.logging.Logger;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;

/**
 * Sends the value of each change event as the JSON body of a POST to the configured URL.
 */
@Named("http")
@Dependent
public class HttpChangeConsumer extends BaseChangeConsumer implements DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> {

    private static final Logger LOGGER = Logger.getLogger(HttpChangeConsumer.class);

    private static final String PROP_PREFIX = "debezium.sink.http.";

    private HttpClient client;
    private URI url;

    @PostConstruct
    void connect() {
        final Config config = ConfigProvider.getConfig();
        // A missing url makes getValue throw, and a malformed one makes URI.create throw, so the
        // bean does not start.
        url = URI.create(config.getValue(PROP_PREFIX + "url", String.class));
        client = HttpClient.newHttpClient();
        LOGGER.infof("Using HTTP sink at '%s'", url);
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        for (ChangeEvent<Object, Object> record : records) {
            // Records with a null value are not posted but are still marked processed below.
            if (record.value() != null) {
                final HttpRequest request = HttpRequest.newBuilder(url)
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(getString(record.value())))
                        .build();
                final HttpResponse<String> response;
                try {
                    response = client.send(request, HttpResponse.BodyHandlers.ofString());
                }
                catch (IOException e) {
                    throw new RuntimeException("Failed to send record to " + url, e);
                }
                // Integer division keeps only the hundreds digit: 204 / 100 = 2 passes, while 302
                // / 100 = 3 and 500 / 100 = 5 throw with the response body in the message.
                if (response.statusCode() / 100 != 2) {
                    throw new RuntimeException("HTTP sink at " + url + " answered " + response.statusCode() + ": " + response.body());
                }
            }
            committer.markProcessed(record);
        }
        committer.markBatchFinished();
    }
}
