/*
 * Models one player's packet scoreboard: objectives by name plus the name shown in the sidebar.
 * send passes every packet to that player through ProtocolLib and only logs a failed send.
 * Objective and PacketListener write the package-visible fields directly, so the map also holds
 * objectives that other plug-ins sent.
 */
package ru.velrira.systemboard.protocol;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.bukkit.entity.Player;

import ru.velrira.systemboard.Logger;

public class PlayerScoreboard {

    private final Player player;
    final HashMap<String, Objective> objectives = new HashMap<String, Objective>();
    // Name of the objective in the sidebar
    String sidebar;

    public PlayerScoreboard(Player player) {
        this.player = player;
    }

    public Objective getSidebarObjective() {
        // Null when no sidebar name is set, or when the name is not in the map.
        return objectives.get(sidebar);
    }

    /**
     * E.g. two calls with the same name send a create packet and then a title update; with display
     * true, each call also sends a slot-1 display packet.
     */
    public Objective createSidebarObjective(String name, String displayName, boolean display) {
        Objective objective = objectives.get(name);
        if (objective == null) {
            objectives.put(name, objective = new Objective(this, name, displayName));
            send(objective.packet(State.CREATE));
        } else {
            objective.setDisplayName(displayName);
        }
        if (display) {
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.SCOREBOARD_DISPLAY_OBJECTIVE);
            // Slot 1 is the sidebar
            packet.getIntegers().write(0, 1);
            packet.getStrings().write(0, name);
            send(packet);
            sidebar = name;
        }
        return objective;
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Collection<Objective> getObjectives() {
        return new ArrayList<Objective>(objectives.values());
    }

    void send(PacketContainer packet) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (InvocationTargetException ex) {
            Logger.error(ex.toString());
        }
    }
}
