// Stand-in for Paper's CommandSourceStack.
package io.papermc.paper.command.brigadier;

public record CommandSourceStack(Object getSender) {}
