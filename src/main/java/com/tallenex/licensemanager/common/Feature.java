package com.tallenex.licensemanager.common;

/**
 * A licensed feature: its name, its type and the value the license gives it.
 */
public class Feature {

    /**
     * CLIENT features are counted per client, their value is how many may hold them at once.
     * SERVER features belong to the server and are not counted.
     */
    public enum Type {
        CLIENT, SERVER
    }

    private String name;
    private Type type;
    private String value;

    public Feature(String name, Type type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
