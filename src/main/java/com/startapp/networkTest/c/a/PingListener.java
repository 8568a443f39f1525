/*
 * Ping calls this for every packet, from either its sending thread or its receiver thread.
 */
package com.startapp.networkTest.c.a;

/**
 * Receives each ping result: the time since the first request, and the round-trip time or -1 for a lost one.
 */
public interface PingListener {
    void onResult(long deltaTime, long rtt);
}
