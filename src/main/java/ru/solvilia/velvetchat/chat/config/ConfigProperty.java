/*
 * Wraps one mutable value so a setting can be shared by reference: every holder of the same
 * instance sees each set, and null is stored like any other value.
 */
package ru.solvilia.velvetchat.chat.config;

/**
 * One setting's current value, starting from its default. Setting it saves nothing: callers save
 * explicitly.
 */
public class ConfigProperty<T> {

    private T value;

    public ConfigProperty(T defaultValue) {
        this.value = defaultValue;
    }

    public T get() {
        return this.value;
    }

    public void set(T value) {
        this.value = value;
    }
}
