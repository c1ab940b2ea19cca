/*
 * Value holder passed to Client.build(ZenderixUri). The router takes its rule string and its Param
 * array, and the params override query values of the same name.
 */
package com.zenderix.router.uri;

/**
 * A rule plus named parameters whose values are JSON text, given apart from the rule string so
 * that they need no URL encoding.
 */
public class ZenderixUri {
    private final String ruleUrl;
    /**
     * Null until setNParam is called; a null array adds nothing to the rule's values.
     */
    private Param[] nParams;

    public ZenderixUri(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public void setNParam(Param[] params) {
        this.nParams = params;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public Param[] getNParam() {
        return nParams;
    }

    public static class Param {
        public final String name;
        public final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
