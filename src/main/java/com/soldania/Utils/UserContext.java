/*
 * Supplies an identifier for the current app user.
 */
package com.soldania.Utils;

public interface UserContext {
    public String getUserId();
}
