/*
 * Holds the response body and whether the server answered HTTP 200.
 */
package com.soldania.Http;

public class RequestResult {
    public String Response;
    public boolean Success;
}
