/*
 * The Builder collects string pairs and stores an int as its decimal text, so a repeated key keeps
 * its last value. build gives each Arg its own copy of the entries, so later puts do not change an
 * Arg already built.
 */
package com.vellalix.common.agentbean;

import java.util.HashMap;
import java.util.Map;

/** The arguments of one analytics event, built with {@link Builder}. */
public class Arg {
    private final Map<String, String> args;

    private Arg(Map<String, String> args) {
        this.args = args;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public static class Builder {
        private final Map<String, String> args = new HashMap<>();

        public Builder put(String key, String value) {
            args.put(key, value);
            return this;
        }

        public Builder put(String key, int value) {
            args.put(key, String.valueOf(value));
            return this;
        }

        public Arg build() {
            return new Arg(new HashMap<>(args));
        }
    }
}
