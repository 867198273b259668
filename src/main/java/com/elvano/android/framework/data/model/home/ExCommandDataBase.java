package com.elvano.android.framework.data.model.home;

/**
 * Public command string paired with its data string; neither is checked.
 */
public class ExCommandDataBase {
    public String command;
    public String data;
}
