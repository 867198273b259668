package com.elvano.sdk.platform.module.base;

import java.io.Serializable;

/**
 * An account's name and password, as the server gives them for a new (guest) account or as
 * the shared-storage file keeps them.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
