// Stand-in for the Sangfor SSL VPN SDK, which no package registry serves: only the members this app calls.
package com.sangfor.ssl;

public class SFException extends Exception {

    public SFException(String message) {
        super(message);
    }
}
