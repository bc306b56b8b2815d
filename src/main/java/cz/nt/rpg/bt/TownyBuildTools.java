/*
 * Lets town residents register copper chests in their own town as supply chests, then refills the
 * block stack in their main hand from a nearby registered chest as they place blocks. The shared
 * state is townChests, a cache of chest locations per town. On enable it is filled from each
 * town's string metadata, and each registration or removal is written back to that metadata.
 * Config is loaded and the cache filled before the listeners and the remove-all command are
 * registered. Breaking a registered chest, unclaiming its chunk, the command and the refill scan's
 * check for stale entries all prune the cache.
 */
package cz.nt.rpg.bt;

import com.mojang.brigadier.tree.LiteralCommandNode;
import com.palmergames.bukkit.towny.TownyUniverse;
import com.palmergames.bukkit.towny.event.town.TownUnclaimEvent;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.WorldCoord;
import com.palmergames.bukkit.towny.object.metadata.StringDataField;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class TownyBuildTools extends JavaPlugin implements Listener {

    /**
     * Registration only accepts these block types, and the refill scan drops any registered
     * location whose block is no longer one of them.
     */
    public static Set<Material> chestTypes = Set.of(Material.COPPER_CHEST, Material.EXPOSED_COPPER_CHEST, Material.OXIDIZED_COPPER_CHEST,
            Material.WEATHERED_COPPER_CHEST, Material.WAXED_COPPER_CHEST, Material.WAXED_OXIDIZED_COPPER_CHEST, Material.WAXED_WEATHERED_COPPER_CHEST);

    /**
     * Sets are mutated in place by the handlers, so a set taken from here is the live cache entry.
     * A town with no entry is treated as having no chests.
     */
    private Map<UUID, Set<Location>> townChests = new HashMap<>();

    /**
     * Holds the square of the radius so the distance check needs no square root; the default
     * radius 32 gives 1024.
     */
    private double maxDistanceSquared;
    /**
     * Checked before adding, so a town holds at most this many registered chests.
     */
    private int chestsPerTown;

    /**
     * Metadata key under which the comma-joined list of serialized chest locations is stored on
     * the town.
     */
    private static final String townyMetaKey = "towny-build-tools";

    @Override
    public void onEnable() {
        saveDefaultConfig();
        loadConfig();

        // Towns without metadata get no cache entry until their first registration.
        TownyUniverse.getInstance().getTowns().forEach(this::init);

        getServer().getPluginManager().registerEvents(this, this);

        this.getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, event -> {

            final LiteralCommandNode<CommandSourceStack> townybuildtools = Commands.literal("townybuildtools")
                    .then(Commands.literal("remove-all")
                    .executes(context -> {
                        CommandSourceStack source = context.getSource();
                        // Only a player sender is handled; any other sender gets result 0 and
                        // nothing changes.
                        if (source.getSender() instanceof Player p) {
                            Resident resident = TownyUniverse.getInstance().getResident(p.getUniqueId());
                            if (resident == null || resident.getTownOrNull() == null) {
                                return 0;
                            }
                            // Both the stored metadata and the cache entry are dropped, so the
                            // next registration starts from an empty set.
                            resident.getTownOrNull().removeMetaData(townyMetaKey, true);
                            townChests.remove(resident.getTownOrNull().getUUID());
                            p.sendMessage("Supply chests cleared.");
                            return 1;
                        }
                        return 0;
                    })).build();
            event.registrar().register(townybuildtools);
        });
    }

    public void loadConfig() {
        // A missing key falls back to radius 32 and 5 chests per town.
        double radius = getConfig().getDouble("radius", 32);
        this.maxDistanceSquared = radius * radius;
        this.chestsPerTown = getConfig().getInt("chests-per-town", 5);
    }

    public void init(Town t) {
        StringDataField metadata = t.getMetadata(townyMetaKey, StringDataField.class);
        if (metadata == null) {
            return;
        }
        // Wrapped in a HashSet because strToLoc returns an unmodifiable list and the handlers
        // mutate these sets.
        townChests.put(t.getUUID(), new HashSet<>(strToLoc(metadata.getValue())));
    }

    /**
     * Null input gives an empty list; entries whose world is not loaded become null and are
     * filtered out.
     */
    private List<Location> strToLoc(String s) {
        if (s == null) {
            return new ArrayList<>();
        }
        return Stream.of(s.split(",")).map(this::deserializeLocation).filter(Objects::nonNull).toList();
    }

    public String locToStr(Collection<Location> loc) {
        return loc.stream().map(this::serializeLocation).collect(Collectors.joining(","));
    }

    /**
     * Produces "world;x;y;z" using double coordinates, which deserializeLocation splits back on
     * ';'.
     */
    public String serializeLocation(Location loc) {
        return loc.getWorld().getName() + ";" + loc.getX() + ";" + loc.getY() + ";" + loc.getZ();
    }

    public Location deserializeLocation(String s) {
        String[] parts = s.split(";");
        // An unknown world name yields null rather than a location, which strToLoc discards.
        World world = Bukkit.getWorld(parts[0]);
        if (world == null) {
            return null;
        }
        return new Location(world, Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
    }


    @Override
    public void onDisable() {
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        WorldCoord worldCoord = WorldCoord.parseWorldCoord(block);
        // The town is taken from the broken block's position, not from the player, so any breaker
        // of a registered chest removes it.
        TownBlock townBlockOrNull = TownyUniverse.getInstance().getTownBlockOrNull(worldCoord);
        if (townBlockOrNull == null) {
            return;
        }
        Town t = townBlockOrNull.getTownOrNull();
        if (t == null) {
            return;
        }
        Set<Location> locations = townChests.get(t.getUUID());
        if (locations == null) {
            return;
        }
        // Location equality covers world and coordinates, and both sides come from block
        // locations, so only the exact registered block matches.
        if (locations.removeIf(location -> location.equals(block.getLocation()))) {
            t.addMetaData(new StringDataField(townyMetaKey, locToStr(locations)), true);
            event.getPlayer().sendMessage("Supply chest removed");
        }
    }

    /**
     * Forgets every chest inside the chunk being unclaimed.
     */
    @EventHandler
    public void townUnclaimEvent(TownUnclaimEvent event) {
        Set<Location> locations = townChests.get(event.getTown().getUUID());
        if (locations == null) {
            return;
        }
        // Every cached chest inside the unclaimed chunk is dropped, and the remaining set is saved
        // even if nothing changed.
        locations.removeIf(loc -> event.getWorldCoord().containsLocation(loc));
        event.getTown().addMetaData(new StringDataField(townyMetaKey, locToStr(locations)), true);
    }

    @EventHandler
    public void onCreate(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        // Cheap checks on the clicked block come first, so most interactions return before any
        // Towny lookup.
        if (event.getClickedBlock() == null || !chestTypes.contains(event.getClickedBlock().getType())) {
            return;
        }

        if (!player.hasPermission("townybuildtools.player.use")) {
            return;
        }
        // Registration requires right-clicking a block while holding a wooden shovel.
        if (player.getInventory().getItemInMainHand().getType() != Material.WOODEN_SHOVEL || event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        Resident resident = TownyUniverse.getInstance().getResident(player.getUniqueId());
        if (resident == null || resident.getTownOrNull() == null) {
            return;
        }

        TownBlock chestTownBlock = TownyUniverse.getInstance().getTownBlockOrNull(WorldCoord.parseWorldCoord(event.getClickedBlock()));
        // The chest must sit in a claimed block of the player's own town.
        if (chestTownBlock == null || chestTownBlock.getTownOrNull() != resident.getTownOrNull()) {
            return;
        }

        Set<Location> locations = townChests.get(resident.getTownOrNull().getUUID());
        if (locations == null) {
            locations = new HashSet<>();
        }
        // A full town is refused even when the clicked chest is already registered; otherwise
        // re-clicking a registered chest leaves the set unchanged but still rewrites metadata.
        if (locations.size() >= chestsPerTown) {
            player.sendMessage("Town has reached maximal amount of Supply chests, remove some by destroying chests, or by /townybuildtools remove-all");
            return;
        }
        locations.add(event.getClickedBlock().getLocation());
        // Stores the set so a newly created one becomes the town's cache entry.
        townChests.put(resident.getTownOrNull().getUUID(), locations);
        resident.getTownOrNull().addMetaData(new StringDataField(townyMetaKey, locToStr(locations)), true);


        player.sendMessage("Supply chest registered");
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        ItemStack itemInMainHand = player.getInventory().getItemInMainHand();

        // Only a hand holding 1 to 3 of the placed block is refilled.
        if (itemInMainHand.getType() != event.getBlock().getType() || itemInMainHand.getType() != Material.AIR && itemInMainHand.getAmount() > 3) {
            return;
        }

        Resident resident = TownyUniverse.getInstance().getResident(player.getUniqueId());
        if (resident == null || !resident.hasTown()) {
            return;
        }

        TownBlock townBlock = TownyUniverse.getInstance().getTownBlockOrNull(WorldCoord.parseWorldCoord(event.getBlock()));
        if (townBlock == null || townBlock.getTownOrNull() != resident.getTownOrNull()) {
            return;
        }
        if (!player.hasPermission("townybuildtools.player.use")) {
            return;
        }
        Block block = event.getBlock();

        // Receives a new set of chests within the radius, or an empty immutable set when the town
        // has none.
        Set<Location> chestsInDistance = findInDistanceChests(player, resident);

        // Refill the hand up to one below a full stack
        int maxStackSize = block.getType().getMaxStackSize();
        // Example: stack size 64 with 3 in hand asks for 60, leaving 63 at most after refill; a
        // stack size of 1 gives a negative value and no refill.
        int maxToSearchFor = maxStackSize - itemInMainHand.getAmount() - 1;

        boolean refresh = false;
        // A stale entry is removed from the town's cache, and from the copy through the iterator,
        // since the copy is being iterated.
        for (Iterator<Location> iterator = chestsInDistance.iterator(); iterator.hasNext(); ) {
            Location chest = iterator.next();
            Block chestBlock = chest.getBlock();
            if (!chestTypes.contains(chestBlock.getType())) {
                iterator.remove();
                // Safe to call get here because a stale entry could only come from this town's
                // cached set.
                townChests.get(resident.getTownOrNull().getUUID()).remove(chest);
                refresh = true;
                continue;
            }
            // The type check above ensures the block is one of the chest types before its state is
            // cast.
            Chest chestB = (Chest) chestBlock.getState();

            Inventory inventory = chestB.getInventory();
            boolean contains = inventory.contains(block.getType(), 1);
            // The first chest holding the material is used and the loop stops, so at most one
            // chest is taken from per placement.
            if (contains && maxToSearchFor > 0) {
                int taken = removeItem(inventory, block.getType(), maxToSearchFor);
                // When the hand is empty, a new stack is created; otherwise the existing stack's
                // amount is raised.
                if (itemInMainHand.getType() == Material.AIR) {
                    player.getInventory().setItemInMainHand(new ItemStack(block.getType(), taken));
                } else {
                    player.getInventory().getItemInMainHand().setAmount(player.getInventory().getItemInMainHand().getAmount() + taken);
                }

                chestB.open();
                Location above = chestB.getLocation().add(0, 1, 0);
                above.getWorld().spawnParticle(Particle.PORTAL, above, 10);
                above.getWorld().playSound(above, Sound.ENTITY_ENDERMAN_TELEPORT, 5, 1);
                // The lid closes after 100 ticks, about five seconds at normal server speed.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, chestB::close, 100);
                break;
            }
        }
        // The town's whole cached set is written back only when a stale entry was found.
        if (refresh) {
            resident.getTownOrNull().addMetaData(new StringDataField(townyMetaKey, locToStr(townChests.get(resident.getTownOrNull().getUUID()))), true);
        }
    }

    public Set<Location> findInDistanceChests(Player player, Resident resident) {
        // onBlockPlace checks hasTown first, so getTownOrNull is not null on that path.
        Set<Location> chests = townChests.get(resident.getTownOrNull().getUUID());
        if (chests == null) {
            return Set.of();
        }
        Set<Location> inDistance = new HashSet<>();
        for (Location loc : chests) {
            // Distance is measured from the player's position, not from the placed block.
            if (loc.distanceSquared(player.getLocation()) <= maxDistanceSquared) {
                inDistance.add(loc);
            }
        }
        return inDistance;
    }

    /**
     * Takes from the first matching slot only, scanning slots in order, and returns the count
     * taken. A slot of 10 with maxToRemove 60 is cleared and 10 is returned. A slot of 64 is cut
     * to 4 and 60 is returned. If no slot matches, the result is 0.
     */
    public static int removeItem(Inventory inventory, Material mat, int maxToRemove) {
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null && item.getType() == mat) {
                if (item.getAmount() <= maxToRemove) {
                    inventory.setItem(i, null);
                    return item.getAmount();
                }
                item.setAmount(item.getAmount() - maxToRemove);
                inventory.setItem(i, item);
                return maxToRemove;
            }
        }
        return 0;
    }
}
