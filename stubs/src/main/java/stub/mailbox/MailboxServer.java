/*
 * Stand-in for the remote SOAP mailbox server that FSSClient calls, which can't be had here.
 * A small working server on SAAJ and the JDK's HTTP server, listening on 127.0.0.1 only.
 *
 * Start: java -cp <stubs classes + saaj-impl, jakarta.xml.soap-api, mimepull, stax-ex,
 *        jakarta.activation> stub.mailbox.MailboxServer <port> <mailbox folder> [user=password ...]
 * Client: Webservice.URL=http://127.0.0.1:<port>/soap-new?service=
 *
 * Services (the name ends the request URL): eIncomeDeliverAttached, eIncomeExtractAttached,
 * eIncomeAck. Every request carries mesa:principal and mesa:auth, checked against the users.
 * A delivered file is kept as <folder>/<receiver>/<sender>/<fileId>/<filename>; extract returns
 * the oldest file of <receiver>/<sender> as the one attachment; ack removes it.
 * Message IDs: 0 OK, 60 empty mailbox, 24 authentication failed, 999 unknown error.
 */
package stub.mailbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.NodeList;

public class MailboxServer {

    private final Path folder;
    private final Map<String, String> users;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private HttpServer server;

    /** users maps each principal to its password. */
    public MailboxServer(File folder, Map<String, String> users) {
        this.folder = folder.toPath();
        this.users = users;
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> users = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            users.put(pair[0], pair[1]);
        }
        int port = new MailboxServer(new File(args[1]), users).start(Integer.parseInt(args[0]));
        System.out.println("Stand-in mailbox server on http://127.0.0.1:" + port + "/soap-new?service=");
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String url = ex.getRequestURI().toString();
        String prefix = url.endsWith("eIncomeDeliverAttached") ? "eincomedeliverout"
                : url.endsWith("eIncomeExtractAttached") ? "eincomeextractout"
                : url.endsWith("eIncomeAck") ? "eincomeackout" : null;
        if (prefix == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        try {
            MimeHeaders headers = new MimeHeaders();
            ex.getRequestHeaders().forEach((k, vs) -> vs.forEach(v -> headers.addHeader(k, v)));
            SOAPMessage request = MessageFactory.newInstance().createMessage(headers, ex.getRequestBody());
            SOAPMessage reply = MessageFactory.newInstance().createMessage();
            SOAPElement out = reply.getSOAPBody().addChildElement("response", prefix, "urn:stub-mailbox:" + prefix);
            String principal = text(request, "principal");
            String password = principal == null ? null : users.get(principal);
            if (password == null || !password.equals(text(request, "auth"))) {
                answer(out, 24, "Authentication failed");
            } else if (prefix.equals("eincomedeliverout")) {
                deliver(request, out);
            } else if (prefix.equals("eincomeextractout")) {
                extract(request, reply, out);
            } else {
                ack(principal, text(request, "fileId"), out);
            }
            send(ex, reply);
        } catch (Exception e) {
            try {
                SOAPMessage reply = MessageFactory.newInstance().createMessage();
                answer(reply.getSOAPBody().addChildElement("response", prefix, "urn:stub-mailbox:" + prefix), 999, String.valueOf(e));
                send(ex, reply);
            } catch (Exception e2) {
                throw new IOException(e2);
            }
        }
    }

    private void deliver(SOAPMessage request, SOAPElement out) throws Exception {
        Iterator<AttachmentPart> it = request.getAttachments();
        if (!it.hasNext()) {
            answer(out, 999, "No attachment");
            return;
        }
        String fileId = String.valueOf(ids.incrementAndGet());
        Path dir = folder.resolve(text(request, "receiver")).resolve(text(request, "sender")).resolve(fileId);
        Files.createDirectories(dir);
        Files.write(dir.resolve(text(request, "filename")), it.next().getRawContentBytes());
        answer(out, 0, "Delivered with fileId " + fileId);
    }

    private void extract(SOAPMessage request, SOAPMessage reply, SOAPElement out) throws Exception {
        Path box = folder.resolve(text(request, "receiver")).resolve(text(request, "sender"));
        Optional<Path> oldest = Optional.empty();
        if (Files.isDirectory(box)) {
            try (Stream<Path> s = Files.list(box)) {
                oldest = s.min(Comparator.comparing(p -> Long.parseLong(p.getFileName().toString())));
            }
        }
        if (oldest.isEmpty()) {
            answer(out, 60, "Mailbox is empty");
            return;
        }
        Path file;
        try (Stream<Path> s = Files.list(oldest.get())) {
            file = s.findFirst().get();
        }
        answer(out, 0, "File extracted");
        out.addChildElement("fileId", out.getPrefix()).addTextNode(oldest.get().getFileName().toString());
        out.addChildElement("filename", out.getPrefix()).addTextNode(file.getFileName().toString());
        AttachmentPart part = reply.createAttachmentPart();
        byte[] data = Files.readAllBytes(file);
        part.setRawContentBytes(data, 0, data.length, "application/octet-stream");
        reply.addAttachmentPart(part);
    }

    private void ack(String principal, String fileId, SOAPElement out) throws Exception {
        List<Path> found;
        try (Stream<Path> s = Files.isDirectory(folder.resolve(principal)) ? Files.list(folder.resolve(principal)) : Stream.empty()) {
            found = s.map(sender -> sender.resolve(fileId)).filter(Files::isDirectory).collect(Collectors.toList());
        }
        if (found.isEmpty()) {
            answer(out, 999, "Unknown fileId " + fileId);
            return;
        }
        try (Stream<Path> s = Files.list(found.get(0))) {
            for (Path p : s.collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
        Files.delete(found.get(0));
        answer(out, 0, "Acknowledged " + fileId);
    }

    private static void answer(SOAPElement out, int id, String text) throws Exception {
        out.addChildElement("messageID", out.getPrefix()).addTextNode(String.valueOf(id));
        out.addChildElement("messageText", out.getPrefix()).addTextNode(text);
    }

    private static String text(SOAPMessage m, String localName) throws Exception {
        NodeList nodes = m.getSOAPPart().getElementsByTagNameNS("*", localName);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    private static void send(HttpExchange ex, SOAPMessage reply) throws Exception {
        reply.saveChanges();
        for (String type : reply.getMimeHeaders().getHeader("Content-Type")) {
            ex.getResponseHeaders().add("Content-Type", type);
        }
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            reply.writeTo(os);
        }
    }
}
