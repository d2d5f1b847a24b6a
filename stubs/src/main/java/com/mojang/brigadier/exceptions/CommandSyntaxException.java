package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's CommandSyntaxException: a parse or command error shown to the player. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
