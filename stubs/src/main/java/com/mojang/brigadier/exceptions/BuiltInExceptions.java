// Stand-in for Mojang's Brigadier, written from this mod's calls; not the real library.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/** The parse and dispatch errors the reader, the argument types and the dispatcher raise. */
public class BuiltInExceptions {
    /**
     * The message texts are this stub's own, so they are worded differently from Brigadier's
     * built-in errors. Brigadier's BuiltInExceptions also offers many more error types than these
     * eight.
     */
    private static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = new Dynamic2CommandExceptionType(
            (found, min) -> new LiteralMessage("Number " + found + " is below the minimum " + min));
    private static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = new Dynamic2CommandExceptionType(
            (found, max) -> new LiteralMessage("Number " + found + " is above the maximum " + max));
    private static final DynamicCommandExceptionType LITERAL_INCORRECT = new DynamicCommandExceptionType(
            expected -> new LiteralMessage("Expected '" + expected + "'"));
    private static final DynamicCommandExceptionType READER_INVALID_INT = new DynamicCommandExceptionType(
            value -> new LiteralMessage("Not a whole number: " + value));
    private static final SimpleCommandExceptionType READER_EXPECTED_INT =
            new SimpleCommandExceptionType(new LiteralMessage("A whole number is needed here"));
    private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("No such command"));
    private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Wrong argument for this command"));
    private static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("A space must follow this argument"));

    public Dynamic2CommandExceptionType integerTooLow() { return INTEGER_TOO_LOW; }
    public Dynamic2CommandExceptionType integerTooHigh() { return INTEGER_TOO_HIGH; }
    public DynamicCommandExceptionType literalIncorrect() { return LITERAL_INCORRECT; }
    public DynamicCommandExceptionType readerInvalidInt() { return READER_INVALID_INT; }
    public SimpleCommandExceptionType readerExpectedInt() { return READER_EXPECTED_INT; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return DISPATCHER_UNKNOWN_COMMAND; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return DISPATCHER_UNKNOWN_ARGUMENT; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR; }
}
