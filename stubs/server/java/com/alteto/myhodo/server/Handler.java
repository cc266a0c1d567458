package com.alteto.myhodo.server;

/** Replacement server (test side): one request of the app's protocol, keyed by RequestID. */
public interface Handler { void handle(Req q, Reply r) throws Exception; }
