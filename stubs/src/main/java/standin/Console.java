// Console of the stand-in server: loads the plug-in and reads one action a line.
package standin;

import com.palmergames.bukkit.towny.TownyUniverse;
import com.palmergames.bukkit.towny.object.WorldCoord;
import java.io.File;
import java.util.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Console {
    public static void main(String[] args) throws ReflectiveOperationException {
        run(new File("."), new Scanner(System.in));
    }

    public static void run(File folder, Scanner in) throws ReflectiveOperationException {
        Server server = new Server(folder);
        World world = server.createWorld("world");
        server.load();
        TownyUniverse towny = TownyUniverse.getInstance();
        Map<String, Player> players = new HashMap<>();
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            String[] w = line.split(" +");
            Player player = players.get(w[w.length > 1 ? 1 : 0]);
            try {
                switch (w[0]) {
                    case "claim" -> towny.claim(towny.getTown(w[1]), new WorldCoord("world", Integer.parseInt(w[2]), Integer.parseInt(w[3])));
                    case "unclaim" -> towny.unclaim(new WorldCoord("world", Integer.parseInt(w[1]), Integer.parseInt(w[2])));
                    case "player" -> {
                        players.put(w[1], new Player(w[1], new Location(world, 0, 64, 0), "townybuildtools.player.use"));
                        towny.addResident(players.get(w[1]).getUniqueId(), w.length > 2 ? towny.getTown(w[2]) : null);
                    }
                    case "set" -> block(world, w, 1).setType(Material.valueOf(w[4]));
                    case "put" -> ((Chest) block(world, w, 1).getState()).getInventory().addItem(new ItemStack(Material.valueOf(w[5]), Integer.parseInt(w[4])));
                    case "hand" -> player.setItemInMainHand(new ItemStack(Material.valueOf(w[3]), Integer.parseInt(w[2])));
                    case "move" -> player.teleport(block(world, w, 2).getLocation());
                    case "click" -> player.rightClick(block(world, w, 2));
                    case "place" -> player.place(block(world, w, 2));
                    case "break" -> player.breakBlock(block(world, w, 2));
                    case "tick" -> server.advance(Long.parseLong(w[1]));
                    case "restart" -> server.restart();
                    case "look" -> System.out.println(w.length == 2 ? player.getItemInMainHand() : block(world, w, 1));
                    case "meta" -> System.out.println(towny.getTown(w[1]).metadata.values());
                    default -> System.out.println("result " + server.dispatch(Objects.requireNonNull(players.get(w[0])), line.substring(line.indexOf('/'))));
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException | ClassCastException e) {
                System.out.println("usage: claim|unclaim|player|set|put|hand|move|click|place|break|tick|restart|look|meta or <player> /<command>");
            }
        }
    }

    private static Block block(World world, String[] w, int from) {
        return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }
}
