// Stand-in for Brigadier's LiteralCommandNode, folded with its builder and context.
package com.mojang.brigadier.tree;

import java.util.*;
import java.util.function.ToIntFunction;

public class LiteralCommandNode<S> {
    public final String literal;
    public final Map<String, LiteralCommandNode<S>> children = new HashMap<>();
    public ToIntFunction<Context<S>> command;

    public LiteralCommandNode(String literal) { this.literal = literal; }
    public LiteralCommandNode<S> build() { return this; }

    public LiteralCommandNode<S> then(LiteralCommandNode<S> child) {
        // A second child with the same literal replaces the first here; Brigadier merges them.
        children.put(child.literal, child);
        return this;
    }

    public LiteralCommandNode<S> executes(ToIntFunction<Context<S>> command) {
        this.command = command;
        return this;
    }

    public record Context<S>(S getSource) {}
}
