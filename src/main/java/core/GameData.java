package core;

/** Game data held by AppManager. No member of it is used yet. */
public class GameData {
}
