/*
 * Maps a numeric id to CREATE, REMOVE or UPDATE_TITLE by ordinal position.
 */
package ru.velrira.systemboard.protocol;

public enum State
{
    CREATE, 
    REMOVE, 
    UPDATE_TITLE;
    
    public static State fromId(int stateId) {
        return values()[stateId];
    }
}
