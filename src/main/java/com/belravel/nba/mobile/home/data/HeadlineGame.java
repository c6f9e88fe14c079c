/*
 * Headline that points at one game by id, built either from a Game XML node or from an id alone. A
 * Default attribute is read with Boolean.parseBoolean, so only the text true, in any letter case,
 * marks the game default; the id constructor leaves it false. Equality and hash use gameId only,
 * so two games with the same id but different default flags compare equal.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

public class HeadlineGame implements Headline {

    private String gameId;
    private boolean defaultGame;

    public HeadlineGame(Node headlineGame) {
        gameId = headlineGame.getAttributeWithName("Id");
        defaultGame = headlineGame.hasAttributeWithName("Default") ? Boolean.parseBoolean(headlineGame.getAttributeWithName("Default")) : false;
    }

    public HeadlineGame(String id) {
        this.gameId = id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public boolean isDefault() {
        return defaultGame;
    }

    public void setDefaultGame(boolean defaultGame) {
        this.defaultGame = defaultGame;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeadlineGame that = (HeadlineGame) o;

        return gameId != null ? gameId.equals(that.gameId) : that.gameId == null;

    }

    @Override
    public int hashCode() {
        return gameId != null ? gameId.hashCode() : 0;
    }
}
