// Stands in for Azure Event Hubs: a plain AMQP 1.0 endpoint (proton-j, no TLS) taking what the Event Hubs client sends.
// It accepts the token put on $cbs, answers it on the reply-to link, and prints each event it receives as
// `<hub> #<message> <body>` (a batch is one message); deliveries to the hubs named after the port are rejected.
package standin.eventhubs;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.apache.qpid.proton.Proton;
import org.apache.qpid.proton.amqp.Binary;
import org.apache.qpid.proton.amqp.Symbol;
import org.apache.qpid.proton.amqp.UnsignedLong;
import org.apache.qpid.proton.amqp.messaging.Accepted;
import org.apache.qpid.proton.amqp.messaging.ApplicationProperties;
import org.apache.qpid.proton.amqp.messaging.Data;
import org.apache.qpid.proton.amqp.messaging.Rejected;
import org.apache.qpid.proton.amqp.transport.ErrorCondition;
import org.apache.qpid.proton.codec.AMQPDefinedTypes;
import org.apache.qpid.proton.codec.DecoderImpl;
import org.apache.qpid.proton.codec.EncoderImpl;
import org.apache.qpid.proton.engine.Delivery;
import org.apache.qpid.proton.engine.EndpointState;
import org.apache.qpid.proton.engine.Event;
import org.apache.qpid.proton.engine.Link;
import org.apache.qpid.proton.engine.Receiver;
import org.apache.qpid.proton.engine.Sender;
import org.apache.qpid.proton.message.Message;
import org.apache.qpid.proton.reactor.FlowController;
import org.apache.qpid.proton.reactor.Handshaker;

public class EventHubsStandIn extends Handshaker {

    private final int port;
    private final List<String> refused;
    private int messages;

    EventHubsStandIn(int port, List<String> refused) {
        this.port = port;
        this.refused = refused;
        add(new FlowController());
    }

    public static void main(String[] args) throws Exception {
        Proton.reactor(new EventHubsStandIn(Integer.parseInt(args[0]), Arrays.asList(args).subList(1, args.length))).run();
    }

    @Override
    public void onReactorInit(Event e) {
        try {
            // Listens for plain AMQP on the loopback address. Event Hubs accepts AMQP only over
            // TLS on port 5671 or over WebSockets.
            e.getReactor().acceptor("127.0.0.1", port, this);
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        System.out.println("Event Hubs stand-in listening on 127.0.0.1:" + port);
    }

    @Override
    public void onLinkRemoteOpen(Event e) {
        Link link = e.getLink();
        link.setSource(link.getRemoteSource());
        link.setTarget(link.getRemoteTarget());
        link.setMaxMessageSize(UnsignedLong.valueOf(256 * 1024));
        super.onLinkRemoteOpen(e);
    }

    @Override
    public void onDelivery(Event e) {
        Delivery delivery = e.getDelivery();
        if (!(e.getLink() instanceof Receiver) || delivery.isPartial()) {
            return;
        }
        Receiver receiver = (Receiver) e.getLink();
        byte[] bytes = new byte[delivery.pending()];
        receiver.recv(bytes, 0, bytes.length);
        receiver.advance();
        String address = receiver.getRemoteTarget().getAddress();
        Message message = Message.Factory.create();
        message.decode(bytes, 0, bytes.length);
        // Every token put on $cbs gets a 200 OK reply without being checked. Event Hubs validates
        // the token and refuses a bad one.
        if (address.equals("$cbs")) {
            reply(receiver, message);
        }
        else if (refused.contains(address)) {
            Rejected rejected = new Rejected();
            rejected.setError(new ErrorCondition(Symbol.valueOf("amqp:unauthorized-access"), "The stand-in refuses hub '" + address + "'"));
            delivery.disposition(rejected);
        }
        else {
            messages++;
            List<Message> events = List.of(message);
            if (delivery.getMessageFormat() == 0x80013700) {
                events = new ArrayList<>();
                DecoderImpl decoder = new DecoderImpl();
                AMQPDefinedTypes.registerAllTypes(decoder, new EncoderImpl(decoder));
                ByteBuffer buffer = ByteBuffer.wrap(bytes);
                decoder.setByteBuffer(buffer);
                while (buffer.hasRemaining()) {
                    Object section = decoder.readObject();
                    if (section instanceof Data) {
                        Binary binary = ((Data) section).getValue();
                        Message event = Message.Factory.create();
                        event.decode(binary.getArray(), binary.getArrayOffset(), binary.getLength());
                        events.add(event);
                    }
                }
            }
            for (Message event : events) {
                Binary body = ((Data) event.getBody()).getValue();
                System.out.println(address + " #" + messages + " " + new String(body.getArray(), body.getArrayOffset(), body.getLength(), StandardCharsets.UTF_8));
            }
            // Each event is printed, accepted and then dropped. Nothing is stored or can be read
            // back, unlike a real hub.
            delivery.disposition(Accepted.getInstance());
        }
        delivery.settle();
    }

    private void reply(Link link, Message request) {
        Link l = link.getSession().getConnection().linkHead(EnumSet.of(EndpointState.ACTIVE), EnumSet.of(EndpointState.ACTIVE));
        while (!(l instanceof Sender && request.getReplyTo().equals(l.getRemoteTarget().getAddress()))) {
            l = l.next(EnumSet.of(EndpointState.ACTIVE), EnumSet.of(EndpointState.ACTIVE));
        }
        Message reply = Message.Factory.create();
        reply.setCorrelationId(request.getMessageId());
        reply.setApplicationProperties(new ApplicationProperties(Map.of("status-code", 200, "status-description", "OK")));
        byte[] bytes = new byte[4096];
        int length = reply.encode(bytes, 0, bytes.length);
        Sender sender = (Sender) l;
        Delivery delivery = sender.delivery(String.valueOf(request.getMessageId()).getBytes(StandardCharsets.UTF_8));
        sender.send(bytes, 0, length);
        sender.advance();
        delivery.settle();
    }
}
