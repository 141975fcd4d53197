package com.ibm.wbi;

// Stand-in for the proxy's API: a MEG hands the request on to the next one on the chain.
public class RequestRejectedException extends Exception {
}
