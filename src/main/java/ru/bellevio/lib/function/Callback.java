/*
 * A generic one-method consumer: accept receives a value and returns nothing.
 */
package ru.bellevio.lib.function;

/**
 * Takes a result handed on later, e.g. on another thread.
 */
public interface Callback<T> {

    void accept(T value);
}
