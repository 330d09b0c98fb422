/*
 * Runs a loopback HTTP server that answers each XML-RPC call with a canned response chosen by
 * method name. The constructor starts it on a free port and points the JVM's HTTP proxy properties
 * at it, so plain-HTTP requests land here; tests then register responses with answer or fault and
 * inspect lastRequest.
 */
package com.jalvator.autocopy.gui;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

/**
 * An XML-RPC server for the tests on 127.0.0.1, reached through the JVM's proxy settings as the
 * program's fixed addresses are. Each method answers what the test sets for it.
 */
public class XmlRpcStub
{
    /**
     * Keyed by the text between the methodName tags; an unregistered method is answered with
     * "null" inside methodResponse.
     */
    final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    /**
     * Volatile because the server thread writes it while the test thread reads it.
     */
    volatile String lastRequest = "";

    XmlRpcStub() throws Exception
    {
        // Port 0 lets the system choose a free port, read back for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastRequest = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // (?s) lets .* cross newlines; without a methodName element the whole request becomes
            // the key.
            String method = lastRequest.replaceAll("(?s).*<methodName>(.*)</methodName>.*", "$1");
            byte[] body = ("<?xml version=\"1.0\"?><methodResponse>" + answers.get(method) + "</methodResponse>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    /** Answers the method with an array of the given XML-RPC values. */
    void answer(String method, String... values)
    {
        StringBuilder data = new StringBuilder();
        for (String v : values)
            data.append("<value>").append(v).append("</value>");
        // For example, values "<int>1</int>" and "<int>2</int>" give two value elements in one
        // array parameter.
        answers.put(method, "<params><param><value><array><data>" + data + "</data></array></value></param></params>");
    }

    void fault(String method, String message)
    {
        // The faultCode is always 1; only the faultString varies.
        answers.put(method, "<fault><value><struct><member><name>faultCode</name><value><int>1</int></value></member>"
                + "<member><name>faultString</name><value><string>" + message + "</string></value></member></struct></value></fault>");
    }
}
