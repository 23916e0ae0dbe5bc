/*
 * Events are plain text, the name then space-separated key=value pairs in call order, e.g.
 * onPayEvent().isPaySuccess(true).payAmount(6.0f).build() gives "pay isPaySuccess=true
 * payAmount=6.0".
 */
package com.gism.sdk;

/**
 * STAND-IN for UC Gism's event builders: each builds an event (its text) for GismSDK.onEvent.
 */
public class GismEventBuilder {
    public static Builder onPayEvent() {
        return new Builder("pay");
    }

    public static Builder onRegisterEvent() {
        return new Builder("register");
    }

    public static Builder onUpgradeEvent() {
        return new Builder("upgrade");
    }

    public static Builder onRoleEVent() {
        return new Builder("role");
    }

    public static class Builder {
        private final StringBuilder event;

        Builder(String name) {
            event = new StringBuilder(name);
        }

        private Builder put(String key, Object value) {
            event.append(' ').append(key).append('=').append(value);
            return this;
        }

        public Builder isPaySuccess(boolean success) {
            return put("isPaySuccess", success);
        }

        public Builder payAmount(float amount) {
            return put("payAmount", amount);
        }

        public Builder isRegisterSuccess(boolean success) {
            return put("isRegisterSuccess", success);
        }

        public Builder registerType(String type) {
            return put("registerType", type);
        }

        public Builder level(int level) {
            return put("level", level);
        }

        public String build() {
            return event.toString();
        }
    }
}
