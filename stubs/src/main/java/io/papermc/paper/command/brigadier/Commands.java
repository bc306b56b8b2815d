// Stand-in for Paper's Commands, folded with its registrar event.
package io.papermc.paper.command.brigadier;

import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.Map;

public record Commands(Map<String, LiteralCommandNode<CommandSourceStack>> roots) {
    public static LiteralCommandNode<CommandSourceStack> literal(String literal) { return new LiteralCommandNode<>(literal); }
    public Commands registrar() { return this; }
    /**
     * Returns nothing, where Paper returns the registered labels.
     */
    public void register(LiteralCommandNode<CommandSourceStack> node) { roots.put(node.literal, node); }
}
