/*
 * Keeps each player's PlayerScoreboard in step with the objective and display packets headed to
 * them, whoever sends them. A display packet only moves the sidebar name. An objective packet
 * removes the objective, retitles a known one, or adds an unknown one when it is a create.
 */
package ru.velrira.systemboard.protocol;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

/**
 * Mirrors the objectives and sidebar sent to a player into the model; the plug-in's own are already in it.
 */
public class PacketListener extends PacketAdapter {

    private final PacketSbManager manager;

    public PacketListener(Plugin plugin, PacketSbManager manager) {
        // Only these two types reach onPacketSending; score packets are never seen.
        super(plugin, PacketType.Play.Server.SCOREBOARD_OBJECTIVE, PacketType.Play.Server.SCOREBOARD_DISPLAY_OBJECTIVE);
        this.manager = manager;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        PlayerScoreboard scoreboard = manager.getScoreboard(event.getPlayer());
        String name = packet.getStrings().read(0);
        Objective objective = scoreboard.getObjective(name);
        if (packet.getType() == PacketType.Play.Server.SCOREBOARD_DISPLAY_OBJECTIVE) {
            // Slot 1 is the sidebar, and other slots are ignored. The name is stored even when the
            // objective is unknown, and getSidebarObjective then gives null.
            if (packet.getIntegers().read(0) == 1) scoreboard.sidebar = name;
            return;
        }
        State state = State.fromId(packet.getIntegers().read(0));
        if (state == State.REMOVE) {
            scoreboard.objectives.remove(name);
        } else if (objective != null) {
            objective.displayName = packet.getStrings().read(1);
        } else if (state == State.CREATE) {
            scoreboard.objectives.put(name, new Objective(scoreboard, name, packet.getStrings().read(1)));
        }
    }
}
