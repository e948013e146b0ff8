// Stands in for a NATS Streaming server (nats-streaming-server): on a plain NATS server it answers the streaming
// protocol of io.nats:java-nats-streaming (connect, publish with acknowledgement, ping, close) and prints each
// message published to it as "<subject> <data>".
package standin.nats;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import io.nats.client.Connection;
import io.nats.client.Message;
import io.nats.client.NUID;
import io.nats.client.Nats;
import io.nats.streaming.protobuf.CloseRequest;
import io.nats.streaming.protobuf.CloseResponse;
import io.nats.streaming.protobuf.ConnectRequest;
import io.nats.streaming.protobuf.ConnectResponse;
import io.nats.streaming.protobuf.PingResponse;
import io.nats.streaming.protobuf.PubAck;
import io.nats.streaming.protobuf.PubMsg;

public class NatsStreamingStandIn {

    /** Arguments: the NATS url and the cluster id. */
    public static void main(String[] args) throws Exception {
        final Connection nc = Nats.connect(args[0]);
        final String prefix = "_STAN." + NUID.nextGlobal();
        final Set<String> clients = ConcurrentHashMap.newKeySet();
        nc.createDispatcher(m -> {
            try {
                nc.publish(m.getReplyTo(), answer(m, prefix, clients).toByteArray());
            }
            catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }).subscribe("_STAN.discover." + args[1]).subscribe(prefix + ".pub.>").subscribe(prefix + ".ping").subscribe(prefix + ".close");
        nc.flush(Duration.ofSeconds(10));
        System.out.println("Streaming cluster '" + args[1] + "' ready on " + args[0]);
    }

    private static MessageLite answer(Message m, String prefix, Set<String> clients) throws InvalidProtocolBufferException {
        final String subject = m.getSubject();
        if (subject.startsWith(prefix + ".pub.")) {
            final PubMsg msg = PubMsg.parseFrom(m.getData());
            if (!clients.contains(msg.getClientID())) {
                return PubAck.newBuilder().setGuid(msg.getGuid()).setError("stan: unknown clientID").build();
            }
            System.out.println(msg.getSubject() + " " + msg.getData().toStringUtf8());
            // Acknowledged after only printing; a NATS Streaming server stores the message before
            // acknowledging it.
            return PubAck.newBuilder().setGuid(msg.getGuid()).build();
        }
        if (subject.equals(prefix + ".ping")) {
            return PingResponse.getDefaultInstance();
        }
        if (subject.equals(prefix + ".close")) {
            clients.remove(CloseRequest.parseFrom(m.getData()).getClientID());
            return CloseResponse.getDefaultInstance();
        }
        final ConnectRequest req = ConnectRequest.parseFrom(m.getData());
        if (!clients.add(req.getClientID())) {
            return ConnectResponse.newBuilder().setError("stan: clientID already registered").build();
        }
        return ConnectResponse.newBuilder().setPubPrefix(prefix + ".pub").setSubRequests(prefix + ".sub")
                .setUnsubRequests(prefix + ".unsub").setSubCloseRequests(prefix + ".subclose").setCloseRequests(prefix + ".close")
                .setPingRequests(prefix + ".ping").setPingInterval(5).setPingMaxOut(3).setProtocol(1).build();
    }
}
