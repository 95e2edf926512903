// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

/**
 * Answers one op/cmd. The return value is the answer: a Map or List (written as JSON), a String
 * (sent as it is), a byte[] (binary; see Request.setContentType), null (empty body), or
 * Registry.PASS to hand the request to the handler registered before this one for the same key.
 */
public interface Handler {
    Object handle(Request req) throws Exception;
}
