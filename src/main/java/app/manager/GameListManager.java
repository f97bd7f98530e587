/*
 * Holds the game list in a static field, so every instance reads and writes the same list.
 */
package app.manager;

import app.model.GameInfo2;

import java.util.ArrayList;
import java.util.List;

public class GameListManager {
    public static GameListManager instance = new GameListManager();

    public static List<GameInfo2> gameList;

    public static GameListManager getInstance() {
        // instance is created when the class loads, so this branch runs only if instance was set
        // to null. Until setGameList is called, gameList stays null.
        if (instance == null) {
            instance = new GameListManager();
            gameList = new ArrayList<>();
        }
        return instance;
    }

    public List<GameInfo2> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameInfo2> gameList) {
        GameListManager.gameList = gameList;
    }

    public void setEnabled(boolean b) {

    }
}
