/*
 * Models one objective on a player's packet scoreboard, holding its name, title and lines. Each
 * change made through it also sends the matching SCOREBOARD_OBJECTIVE packet through its
 * PlayerScoreboard. Lines come from registerItem, which sends their first score at once.
 */
package ru.velrira.systemboard.protocol;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.util.ArrayList;
import java.util.List;

public class Objective {

    final PlayerScoreboard scoreboard;
    private final String name;
    /**
     * Package-visible so that PacketListener can record a title another plug-in sends without
     * resending it.
     */
    String displayName;
    final List<Item> items = new ArrayList<Item>();

    Objective(PlayerScoreboard scoreboard, String name, String displayName) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        scoreboard.send(packet(State.UPDATE_TITLE));
    }

    public List<Item> getItems() {
        return new ArrayList<Item>(items);
    }

    /**
     * A linear search by line text: the first match wins, and null means there is none.
     */
    public Item getItem(String name) {
        for (Item item : items) {
            if (item.getName().equals(name)) return item;
        }
        return null;
    }

    public Item registerItem(String name, int score) {
        Item item = new Item(this, name);
        items.add(item);
        item.setScore(score);
        return item;
    }

    public void unregister() {
        scoreboard.send(packet(State.REMOVE));
        scoreboard.objectives.remove(name);
    }

    PacketContainer packet(State state) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.SCOREBOARD_OBJECTIVE);
        packet.getStrings().write(0, name).write(1, displayName);
        // The packet's mode is the State's ordinal, so reordering State's constants would change
        // the mode numbers sent.
        packet.getIntegers().write(0, state.ordinal());
        return packet;
    }
}
