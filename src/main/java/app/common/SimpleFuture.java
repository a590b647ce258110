/*
 * Final subclass of FontResult that adds no members.
 */
package app.common;

public final class SimpleFuture extends FontResult {}
