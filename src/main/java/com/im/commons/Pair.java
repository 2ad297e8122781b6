package com.im.commons;

/**
 * An immutable pair of two values.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public final class Pair<A, B> {

    public final A first;
    public final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }
}
