/*
 * One line of a packet-drawn objective. Setting its score or removing it builds a SCOREBOARD_SCORE
 * packet and sends it to that player through the objective's PlayerScoreboard.
 */
package ru.velrira.systemboard.protocol;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.ScoreboardAction;

public class Item {

    private final Objective objective;
    private final String name;

    Item(Objective objective, String name) {
        this.objective = objective;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setScore(int score) {
        send(ScoreboardAction.CHANGE, score);
    }

    public void unregister() {
        send(ScoreboardAction.REMOVE, 0);
    }

    private void send(ScoreboardAction action, int score) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.SCOREBOARD_SCORE);
        // String 0 is the line's text, used as the score entry; string 1 is the objective the line
        // belongs to.
        packet.getStrings().write(0, name).write(1, objective.getName());
        packet.getIntegers().write(0, score);
        packet.getScoreboardActions().write(0, action);
        objective.scoreboard.send(packet);
    }
}
