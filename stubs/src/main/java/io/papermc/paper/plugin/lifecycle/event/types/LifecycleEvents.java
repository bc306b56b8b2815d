// Stand-in for Paper's LifecycleEvents.
package io.papermc.paper.plugin.lifecycle.event.types;

public enum LifecycleEvents {
    COMMANDS
}
