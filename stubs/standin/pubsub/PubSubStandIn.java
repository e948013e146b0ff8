/*
 * Stands in for Google Cloud Pub/Sub: serves the Publisher gRPC service in plain text on 127.0.0.1, prints each message
 * it receives and answers with message ids counted from 1. Publishes to the topics named on the command line are
 * refused with NOT_FOUND, as if those topics did not exist.
 * Start: java -cp 'target/debezium-server-dist-1.9.2.Final-runner.jar:target/lib/*' standin.pubsub.PubSubStandIn <port> [refused topic ...]
 */
package standin.pubsub;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import com.google.pubsub.v1.PublishRequest;
import com.google.pubsub.v1.PublishResponse;
import com.google.pubsub.v1.PublisherGrpc;
import com.google.pubsub.v1.PubsubMessage;

import io.grpc.Server;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

public class PubSubStandIn extends PublisherGrpc.PublisherImplBase {

    private final List<String> refused;
    private final AtomicLong ids = new AtomicLong();

    public PubSubStandIn(List<String> refused) {
        this.refused = refused;
    }

    @Override
    public synchronized void publish(PublishRequest request, StreamObserver<PublishResponse> response) {
        if (refused.contains(request.getTopic())) {
            System.out.println("refused " + request.getTopic());
            response.onError(Status.NOT_FOUND.withDescription("Topic not found: " + request.getTopic()).asRuntimeException());
            return;
        }
        final PublishResponse.Builder ids = PublishResponse.newBuilder();
        for (PubsubMessage message : request.getMessagesList()) {
            final String id = String.valueOf(this.ids.incrementAndGet());
            System.out.println(id + " " + request.getTopic() + " [" + message.getOrderingKey() + "] " + message.getData().toStringUtf8());
            ids.addMessageIds(id);
        }
        response.onNext(ids.build());
        response.onCompleted();
    }

    public static void main(String[] args) throws Exception {
        final Server server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])))
                .addService(new PubSubStandIn(Arrays.asList(args).subList(1, args.length))).build().start();
        System.out.println("Pub/Sub stand-in listening on 127.0.0.1:" + server.getPort());
        server.awaitTermination();
    }
}
